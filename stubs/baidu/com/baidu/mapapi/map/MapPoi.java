// Stand-in for the vendor's map/location SDK: a point of interest on the map (the stand-in map shows none).
package com.baidu.mapapi.map;

public class MapPoi {
}
