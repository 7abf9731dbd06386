/*
 * Worker contract that adds nothing beyond CompanyStore's fetch by id.
 */
package com.zalmerix.jiffypro.sources.stores.company

interface CompanyWorkerType : CompanyStore
