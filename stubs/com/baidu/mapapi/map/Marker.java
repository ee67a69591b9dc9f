// Stand-in for the Baidu map SDK's Marker. The stand-in map draws no markers, so none is ever clicked.
package com.baidu.mapapi.map;

public class Marker {
}
