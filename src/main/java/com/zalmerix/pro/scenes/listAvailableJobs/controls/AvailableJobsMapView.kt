package com.zalmerix.pro.scenes.listAvailableJobs.controls
