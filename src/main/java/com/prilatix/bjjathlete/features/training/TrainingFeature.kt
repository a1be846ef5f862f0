/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.prilatix.bjjathlete.features.training

object TrainingFeature
