package com.valnonix.tshirtmakerpro.create;

import java.io.Serializable;

/**
 * PNG bytes of a design thumbnail, written and read as a serialized object.
 */
public class BitmapDataObject implements Serializable {
    public byte[] imageByteArray;
}
