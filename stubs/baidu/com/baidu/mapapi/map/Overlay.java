// Stand-in for the vendor's map/location SDK: something added to the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
