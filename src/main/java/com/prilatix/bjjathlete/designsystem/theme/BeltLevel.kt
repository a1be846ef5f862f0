package com.prilatix.bjjathlete.designsystem.theme

/** The adult jiu-jitsu belts, lowest first. */
enum class BeltLevel { White, Blue, Purple, Brown, Black }
