package com.prilatix.bjjathlete.data.dto.ai
