package de.peldalor.beta.fluxforest;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
    };
    public static final class drawable {
        public static final int icon=0x7f020000;
    };
    public static final class id {
        public static final int BANNER=0x7f050000;
        public static final int IAB_BANNER=0x7f050002;
        public static final int IAB_LEADERBOARD=0x7f050003;
        public static final int IAB_MRECT=0x7f050001;
        public static final int ad=0x7f050006;
        public static final int mainLinearLayout=0x7f050004;
        public static final int rendersurfaceview=0x7f050005;
    };
    public static final class layout {
        public static final int main=0x7f030000;
    };
    public static final class raw {
        public static final int attack_2=0x7f040000;
        public static final int background_game=0x7f040001;
        public static final int changing_target=0x7f040002;
        public static final int entering_tree=0x7f040003;
        public static final int leaving_tree=0x7f040004;
        public static final int player_lost2=0x7f040005;
        public static final int player_won=0x7f040006;
        public static final int splash=0x7f040007;
        public static final int svglevels=0x7f040008;
    };
    public static final class string {
        public static final int app_name=0x7f060000;
    };
    public static final class styleable {
        public static final int[] com_google_ads_AdView={
            0x7f010000, 0x7f010001
        };
        public static final int com_google_ads_AdView_adSize=0;
        public static final int com_google_ads_AdView_adUnitId=1;
    };
};
