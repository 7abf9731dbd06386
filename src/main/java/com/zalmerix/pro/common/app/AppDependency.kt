/*
 * Gives the app a concrete ProDependency with nothing added.
 */
package com.zalmerix.pro.common.app

import com.zalmerix.jiffypro.sources.dependencies.ProDependency

public class AppDependency : ProDependency()
