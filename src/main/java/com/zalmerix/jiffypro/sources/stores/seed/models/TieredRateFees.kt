/*
 * Gives a list of TieredRateFeesItem a type of its own.
 */
package com.zalmerix.jiffypro.sources.stores.seed.models

class TieredRateFees : ArrayList<TieredRateFeesItem>()
