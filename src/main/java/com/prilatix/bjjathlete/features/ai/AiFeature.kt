/*
 * Declares an empty singleton object with no members or behaviour.
 */
package com.prilatix.bjjathlete.features.ai

object AiFeature
