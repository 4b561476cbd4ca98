// Stand-in for the lzy imagepicker library's ImageItem, which no registry serves.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long addTime;
}
