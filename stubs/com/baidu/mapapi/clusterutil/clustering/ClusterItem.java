// Stand-in for the Baidu Map SDK's cluster utility (com.baidu.mapapi.clusterutil), types only: an item placed on a
// clustered map.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
