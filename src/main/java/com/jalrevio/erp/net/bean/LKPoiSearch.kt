/*
 * Mutable holder for a place-search response: a status, a total and a list of results, each with a
 * plain list of coordinates and a nested properties object. The properties hold address parts, a
 * label, a confidence, categories and two lon/lat points, a center and a route point. Fields that
 * are never set stay null, or 0.0 for the doubles.
 */
package com.jalrevio.erp.net.bean

class LKPoiSearch {

    var status: Int? = null
    var total: Int? = null
    var result: List<ResultBean>? = null

    class ResultBean {
        var properties: PropertiesBean? = null
        var coordinates: List<Double>? = null

        class PropertiesBean {
            var center: CenterBean? = null
            var province_id: String? = null
            var city: String? = null
            var county_id: String? = null
            var address: String? = null
            var postalcode: String? = null
            var province: String? = null
            var label: String? = null
            /**
             * Defaults to 0.0 rather than null, so a missing confidence cannot be told apart from
             * a real zero.
             */
            var confidence: Double = 0.toDouble()
            var route_point: RoutePointBean? = null
            var country_id: String? = null
            var id: String? = null
            var country: String? = null
            var county: String? = null
            var name: String? = null
            var categories: List<String>? = null

            class CenterBean {
                var lon: Double = 0.toDouble()
                var lat: Double = 0.toDouble()
            }

            class RoutePointBean {
                var lon: Double = 0.toDouble()
                var lat: Double = 0.toDouble()
            }
        }
    }
}
