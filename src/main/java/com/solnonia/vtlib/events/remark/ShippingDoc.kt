/*
 * Holds a shipping manifest and a shipper commodity as a value-compared pair.
 */
package com.solnonia.vtlib.events.remark

data class ShippingDoc(val shippingDocsManifest: String, val shipperCommodity: String)
