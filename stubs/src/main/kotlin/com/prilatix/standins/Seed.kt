// Stand-in for the starting contents of the backend's database: reads the data file (stubs/data/seed.json, or one a
// run or a test names) into the backend's DTO shapes. Dates may be written relative to today ("day": offset,
// "time": "HH:mm" in UTC) so the current week always has data; they are resolved here, at load.
package com.prilatix.standins

import java.nio.file.Files
import java.nio.file.Path
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class Seed(
    val coachSessions: List<JsonObject>,
    val events: List<JsonObject>,
    val competitions: List<JsonObject>,
    val products: List<JsonObject>,
    /** Templates: every new member gets a copy of these, with its own `memberId`. */
    val orders: List<JsonObject>,
    val weights: List<JsonObject>,
    val belts: List<JsonObject>,
)

/** Loads [file], or the data file on the class path when it is null. */
fun loadSeed(file: Path?, today: LocalDate = LocalDate.now(ZoneOffset.UTC)): Seed {
    val text = file?.let(Files::readString)
        ?: Seed::class.java.getResource("/seed.json")?.readText() ?: error("seed.json is not on the class path")
    val root = Json.parseToJsonElement(text).jsonObject
    fun list(key: String) = (root[key] as? JsonArray).orEmpty().map { it.jsonObject }

    // {"day": -2, "time": "18:00"} -> the named field, as a UTC instant (with a time) or a date.
    fun dated(o: JsonObject, field: String, withTime: Boolean): JsonObject {
        val day = o.int("day") ?: return o
        val date = today.plusDays(day.toLong())
        val value = if (withTime) "${date}T${o.str("time") ?: "00:00"}:00Z" else date.toString()
        return o.with("day" to null, "time" to null, field to value)
    }

    val categories = list("categories").associateBy { it.str("id") }
    val products = list("products").map { it.with("category" to categories[it.str("categoryId")]) }
    val sizes = products.flatMap { p ->
        (p["variants"] as? JsonArray).orEmpty().flatMap { v ->
            (v.jsonObject["sizes"] as? JsonArray).orEmpty().map { Triple(p, v.jsonObject, it.jsonObject) }
        }
    }.associateBy { it.third.str("id") }

    val orders = list("orders").map { dated(it, "createdAt", withTime = true) }.map { order ->
        val items = (order["items"] as? JsonArray).orEmpty().mapIndexed { i, element ->
            val item = element.jsonObject
            val (product, variant, size) = sizes[item.str("sizeOptionId")]
                ?: error("order ${order.str("id")}: no size ${item.str("sizeOptionId")}")
            obj(
                "id" to "${order.str("id")}-${i + 1}", "sizeOptionId" to size.str("id"),
                "quantity" to (item.int("quantity") ?: 1), "unitPriceCents" to size.int("priceCents"),
                "sizeLabel" to size.str("sizeLabel"), "variantName" to variant.str("name"),
                "productName" to product.str("name"), "imageUrl" to product.str("imageUrl"),
            )
        }
        val total = items.sumOf { (it.int("quantity") ?: 0) * (it.int("unitPriceCents") ?: 0).toLong() }
        order.with("items" to items, "totalCents" to total, "updatedAt" to (order.str("updatedAt") ?: order.str("createdAt")))
    }

    return Seed(
        coachSessions = list("coachSessions").map {
            dated(it, "date", withTime = true).with("id" to (it.str("id") ?: newId()), "isPersonal" to false)
        },
        events = list("events").map { dated(it, "date", withTime = false) },
        competitions = list("competitions").map { dated(it, "date", withTime = false) },
        products = products,
        orders = orders,
        weights = list("weightHistory").map { dated(it, "date", withTime = false) },
        belts = list("beltPromotions").map { dated(it, "awardedOn", withTime = false) },
    )
}
