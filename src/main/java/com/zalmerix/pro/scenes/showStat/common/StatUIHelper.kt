/*
 * Declares an empty class with no members, constructor parameters or behaviour.
 */
package com.zalmerix.pro.scenes.showStat.common

class StatUIHelper
