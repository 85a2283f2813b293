/*
 * Two catalog orientations; AppSettings defaults to HORIZONTAL.
 */
package com.ixvatra.ns.domain.model

enum class CatalogLayout { VERTICAL, HORIZONTAL }
