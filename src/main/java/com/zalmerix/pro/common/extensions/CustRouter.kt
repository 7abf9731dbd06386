package com.zalmerix.pro.common.extensions
