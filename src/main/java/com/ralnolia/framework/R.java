package com.ralnolia.framework;

public final class R {
    public static final class attr {
        public static final int drawSelectorOnTop=2130772159;
        public static final int numColumns=2130772160;
    }
    public static final class drawable {
        public static final int ic_launcher=2130837726;
    }
    public static final class string {
        public static final int app_name=2131165277;
        public static final int connection_error=2131165408;
        public static final int xml_error=2131165952;
    }
    public static final class style {
        public static final int AppBaseTheme=2131296260;
        public static final int AppTheme=2131296379;
    }
    public static final class styleable {
        public static final int[] StaggeredGridView={2130772159,2130772160};
        public static final int StaggeredGridView_drawSelectorOnTop=0;
        public static final int StaggeredGridView_numColumns=1;
    }
}
