/*
 * Builds the merchandise catalogue tree from DTOs: a product holds an optional category and a list
 * of variants, and each variant holds its size options. The product mapper descends through the
 * variant mapper into the size-option mapper, so one call converts the whole nested structure.
 * Every scalar is copied as is, with no checks on prices or stock.
 */
package com.prilatix.bjjathlete.data.mapper

import com.prilatix.bjjathlete.data.dto.AthleteMerchCategoryDto
import com.prilatix.bjjathlete.data.dto.AthleteMerchProductDto
import com.prilatix.bjjathlete.data.dto.AthleteMerchSizeOptionDto
import com.prilatix.bjjathlete.data.dto.AthleteMerchVariantDto
import com.prilatix.bjjathlete.data.model.AthleteMerchCategory
import com.prilatix.bjjathlete.data.model.AthleteMerchProduct
import com.prilatix.bjjathlete.data.model.AthleteMerchSizeOption
import com.prilatix.bjjathlete.data.model.AthleteMerchVariant

/**
 * A missing category stays null. Variants keep their incoming order, and sortOrder is copied but
 * not applied here.
 */
internal fun AthleteMerchProductDto.toDomain(): AthleteMerchProduct = AthleteMerchProduct(
    id = id,
    name = name,
    description = description,
    categoryId = categoryId,
    isActive = isActive,
    imageUrl = imageUrl,
    category = category?.toDomain(),
    variants = variants.map { it.toDomain() },
)

internal fun AthleteMerchCategoryDto.toDomain(): AthleteMerchCategory = AthleteMerchCategory(
    id = id,
    name = name,
)

internal fun AthleteMerchVariantDto.toDomain(): AthleteMerchVariant = AthleteMerchVariant(
    id = id,
    name = name,
    sortOrder = sortOrder,
    sizes = sizes.map { it.toDomain() },
)

/**
 * Prices stay in integer cents, and the stock, preorder and active fields pass through unchanged;
 * no availability is derived here.
 */
internal fun AthleteMerchSizeOptionDto.toDomain(): AthleteMerchSizeOption = AthleteMerchSizeOption(
    id = id,
    sizeLabel = sizeLabel,
    sku = sku,
    priceCents = priceCents,
    compareAtPriceCents = compareAtPriceCents,
    stockOnHand = stockOnHand,
    allowPreorder = allowPreorder,
    preorderLeadTimeDays = preorderLeadTimeDays,
    isActive = isActive,
)
