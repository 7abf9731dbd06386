package com.zalmerix.jiffypro.sources.stores.chat
