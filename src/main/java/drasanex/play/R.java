package drasanex.play;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050001;
        public static final int blue=0x7f050005;
        public static final int dark=0x7f050000;
        public static final int green=0x7f050007;
        public static final int orange=0x7f050003;
        public static final int purple=0x7f050004;
        public static final int white=0x7f050002;
        public static final int yellow=0x7f050006;
    }
    public static final class drawable {
        public static final int icon96=0x7f020000;
        public static final int oxsoftlogo=0x7f020001;
    }
    public static final class raw {
        public static final int babyfaceskew=0x7f030000;
        public static final int back=0x7f030001;
        public static final int backgroundsound=0x7f030002;
        public static final int burst=0x7f030003;
        public static final int chicken=0x7f030004;
        public static final int chickenlogo=0x7f030005;
        public static final int chickhen=0x7f030006;
        public static final int clicka=0x7f030007;
        public static final int clickb=0x7f030008;
        public static final int cloud=0x7f030009;
        public static final int cow=0x7f03000a;
        public static final int darkchicken=0x7f03000b;
        public static final int darkcow=0x7f03000c;
        public static final int darkdog=0x7f03000d;
        public static final int darkhorsy=0x7f03000e;
        public static final int darkpig=0x7f03000f;
        public static final int darkrabbit=0x7f030010;
        public static final int darksheep=0x7f030011;
        public static final int dialogback=0x7f030012;
        public static final int dirt=0x7f030013;
        public static final int dog=0x7f030014;
        public static final int doghound=0x7f030015;
        public static final int farmlogo=0x7f030016;
        public static final int grass=0x7f030017;
        public static final int hole=0x7f030018;
        public static final int hooray=0x7f030019;
        public static final int horsy=0x7f03001a;
        public static final int newgame=0x7f03001b;
        public static final int newgamedark=0x7f03001c;
        public static final int pig=0x7f03001d;
        public static final int rabbit=0x7f03001e;
        public static final int resume=0x7f03001f;
        public static final int resumedark=0x7f030020;
        public static final int sheep=0x7f030021;
        public static final int stable=0x7f030022;
        public static final int star=0x7f030023;
        public static final int straw=0x7f030024;
        public static final int wood=0x7f030025;
    }
    public static final class string {
        public static final int amount=0x7f040005;
        public static final int app_name=0x7f040000;
        public static final int go=0x7f040007;
        public static final int menu_settings=0x7f040001;
        public static final int music=0x7f040003;
        public static final int shapes=0x7f040006;
        public static final int sound=0x7f040004;
        public static final int title_activity_main=0x7f040002;
    }
}
