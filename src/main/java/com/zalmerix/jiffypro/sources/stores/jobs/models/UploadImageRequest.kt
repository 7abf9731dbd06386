/*
 * Holds one image, encoded as a Base64 string, in imageBase64String.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

class UploadImageRequest (val imageBase64String: String)
