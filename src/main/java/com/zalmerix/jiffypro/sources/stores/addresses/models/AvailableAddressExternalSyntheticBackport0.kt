package com.zalmerix.jiffypro.sources.stores.addresses.models
