/*
 * Groups user request and response shapes under one sealed parent, so a when over UserModels can
 * list every case.
 */
package com.zalmerix.jiffypro.sources.stores.users.models

import java.util.Date

sealed class UserModels {
  class Request(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phoneNumber: String,
    val updatedAt: Date? = null
  ): UserModels()

  class SearchRequest(
    val query: String
  ): UserModels()

  class Response(
    val user: UserType
  ): UserModels()
}
