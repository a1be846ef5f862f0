package com.prilatix.bjjathlete.designsystem.components

/**
 * Each value needs a case in AppButton's colour mapping.
 */
enum class AppButtonStyle { Primary, Secondary, Ghost, Outlined, Destructive }
