package com.ixvinor.MPGFoundation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020038;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
    }
    public static final class string {
        public static final int action_settings=0x7f050039;
        public static final int app_name=0x7f050037;
        public static final int hello_world=0x7f050038;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f06000a;
        public static final int AppTheme=0x7f06000b;
    }
    public static final class id {
        public static final int action_settings=0x7f08004a;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
}
