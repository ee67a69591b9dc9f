// Stand-in for the Baidu map SDK's BitmapDescriptor (a marker icon); null means the default icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
