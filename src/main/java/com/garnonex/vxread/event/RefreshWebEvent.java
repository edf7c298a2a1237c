package com.garnonex.vxread.event;

import java.io.Serializable;

/**
 * Marker event without payload.
 */
public class RefreshWebEvent implements Serializable{
}
