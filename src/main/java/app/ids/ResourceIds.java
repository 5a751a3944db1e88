package app.ids;

/**
 * Every field is a static final int with a constant initializer, so the compiler copies the value
 * into each class that reads it. Changing a value here has no effect on classes that are not
 * recompiled. Being compile-time constants, the fields can also serve as switch case labels.
 */
public final class ResourceIds {
    /**
     * resLowA lies far below every other value in this class.
     */
    public static final int resLowA = 2131820740;
    /**
     * The plain letter fields form one run whose values rise in letter order, from resLowB through
     * resLowZ and then resA through resZ. Neighbours sometimes skip values (resLowD to resLowE
     * skips one), so a value cannot be computed from a letter's position.
     */
    public static final int resLowB = 2131821939;
    /**
     * Suffix 0 fields form a second run that rises in the same letter order. Its lowest member,
     * resLowA0, sits at the end of the class.
     */
    public static final int resLowB0 = 2131822016;
    /**
     * Each suffix run starts above the highest value of the run before it, so no two fields in
     * this class share a value. The base run ends at resZ, suffix 0 ends at resZ0, suffix 1 ends
     * at resZ1 and suffix 2 ends at resZ2, and each next run begins above that value.
     */
    public static final int resLowB1 = 2131822074;
    public static final int resLowB2 = 2131822134;
    /**
     * Suffix 3 exists only for resLowA through resLowN. Its values rise in letter order but jump
     * after resLowK3 and again after resLowM3.
     */
    public static final int resLowB3 = 2131822229;
    public static final int resLowC = 2131821940;
    public static final int resLowC0 = 2131822018;
    public static final int resLowC1 = 2131822075;
    public static final int resLowC2 = 2131822135;
    public static final int resLowC3 = 2131822230;
    public static final int resLowD = 2131821941;
    public static final int resLowD0 = 2131822019;
    public static final int resLowD1 = 2131822076;
    public static final int resLowD2 = 2131822136;
    public static final int resLowD3 = 2131822232;
    public static final int resLowE = 2131821943;
    public static final int resLowE0 = 2131822020;
    public static final int resLowE1 = 2131822077;
    public static final int resLowE2 = 2131822138;
    public static final int resLowE3 = 2131822233;
    public static final int resLowF = 2131821944;
    public static final int resLowF0 = 2131822021;
    public static final int resLowF1 = 2131822078;
    public static final int resLowF2 = 2131822139;
    public static final int resLowF3 = 2131822234;
    public static final int resLowG = 2131821945;
    public static final int resLowG0 = 2131822022;
    public static final int resLowG1 = 2131822079;
    public static final int resLowG2 = 2131822140;
    public static final int resLowG3 = 2131822237;
    public static final int resLowH = 2131821946;
    public static final int resLowH0 = 2131822023;
    public static final int resLowH1 = 2131822080;
    public static final int resLowH2 = 2131822141;
    public static final int resLowH3 = 2131822238;
    public static final int resLowI = 2131821947;
    public static final int resLowI0 = 2131822024;
    public static final int resLowI1 = 2131822081;
    public static final int resLowI2 = 2131822142;
    public static final int resLowI3 = 2131822239;
    public static final int resLowJ = 2131821948;
    public static final int resLowJ0 = 2131822025;
    public static final int resLowJ1 = 2131822083;
    public static final int resLowJ2 = 2131822143;
    public static final int resLowJ3 = 2131822240;
    public static final int resLowK = 2131821949;
    public static final int resLowK0 = 2131822026;
    public static final int resLowK1 = 2131822084;
    public static final int resLowK2 = 2131822144;
    public static final int resLowK3 = 2131822241;
    public static final int resLowL = 2131821950;
    public static final int resLowL0 = 2131822027;
    public static final int resLowL1 = 2131822085;
    public static final int resLowL2 = 2131822145;
    public static final int resLowL3 = 2131822451;
    public static final int resLowM = 2131821951;
    public static final int resLowM0 = 2131822028;
    public static final int resLowM1 = 2131822086;
    public static final int resLowM2 = 2131822146;
    public static final int resLowM3 = 2131822452;
    public static final int resLowN = 2131821952;
    public static final int resLowN0 = 2131822029;
    public static final int resLowN1 = 2131822087;
    public static final int resLowN2 = 2131822147;
    public static final int resLowN3 = 2131822646;
    public static final int resLowO = 2131821953;
    public static final int resLowO0 = 2131822030;
    public static final int resLowO1 = 2131822088;
    public static final int resLowO2 = 2131822148;
    /**
     * From resLowO on, the lowercase letters have no suffix 3 field, and no uppercase letter has
     * one.
     */
    public static final int resLowP = 2131821954;
    public static final int resLowP0 = 2131822031;
    public static final int resLowP1 = 2131822089;
    public static final int resLowP2 = 2131822149;
    public static final int resLowQ = 2131821955;
    public static final int resLowQ0 = 2131822032;
    public static final int resLowQ1 = 2131822090;
    public static final int resLowQ2 = 2131822150;
    public static final int resLowR = 2131821958;
    public static final int resLowR0 = 2131822033;
    public static final int resLowR1 = 2131822091;
    public static final int resLowR2 = 2131822151;
    public static final int resLowS = 2131821960;
    public static final int resLowS0 = 2131822034;
    public static final int resLowS1 = 2131822094;
    public static final int resLowS2 = 2131822152;
    public static final int resLowT = 2131821961;
    public static final int resLowT0 = 2131822035;
    public static final int resLowT1 = 2131822095;
    public static final int resLowT2 = 2131822153;
    public static final int resLowU = 2131821962;
    public static final int resLowU0 = 2131822036;
    public static final int resLowU1 = 2131822097;
    public static final int resLowU2 = 2131822155;
    public static final int resLowV = 2131821963;
    public static final int resLowV0 = 2131822037;
    public static final int resLowV1 = 2131822098;
    public static final int resLowV2 = 2131822156;
    public static final int resLowW = 2131821964;
    public static final int resLowW0 = 2131822038;
    public static final int resLowW1 = 2131822101;
    public static final int resLowW2 = 2131822157;
    public static final int resLowX = 2131821965;
    public static final int resLowX0 = 2131822040;
    public static final int resLowX1 = 2131822102;
    public static final int resLowX2 = 2131822158;
    public static final int resLowY = 2131821966;
    public static final int resLowY0 = 2131822041;
    public static final int resLowY1 = 2131822103;
    public static final int resLowY2 = 2131822159;
    public static final int resLowZ = 2131821967;
    public static final int resLowZ0 = 2131822042;
    public static final int resLowZ1 = 2131822104;
    public static final int resLowZ2 = 2131822160;
    /**
     * The uppercase run continues directly above the lowercase one: resA is one above resLowZ,
     * resA1 is one above resLowZ1 and resA2 is one above resLowZ2. Suffix 0 does not follow this
     * pattern, because resA0 is two above resLowZ0.
     */
    public static final int resA = 2131821968;
    public static final int resA0 = 2131822044;
    public static final int resA1 = 2131822105;
    public static final int resA2 = 2131822161;
    public static final int resB = 2131821969;
    public static final int resB0 = 2131822046;
    public static final int resB1 = 2131822106;
    public static final int resB2 = 2131822162;
    public static final int resC = 2131821970;
    public static final int resC0 = 2131822047;
    public static final int resC1 = 2131822107;
    public static final int resC2 = 2131822164;
    public static final int resD = 2131821972;
    public static final int resD0 = 2131822048;
    public static final int resD1 = 2131822108;
    public static final int resD2 = 2131822165;
    public static final int resE = 2131821973;
    public static final int resE0 = 2131822049;
    public static final int resE1 = 2131822109;
    public static final int resE2 = 2131822166;
    public static final int resF = 2131821974;
    public static final int resF0 = 2131822050;
    public static final int resF1 = 2131822110;
    public static final int resF2 = 2131822168;
    public static final int resG = 2131821975;
    public static final int resG0 = 2131822051;
    public static final int resG1 = 2131822111;
    public static final int resG2 = 2131822169;
    public static final int resH = 2131821977;
    public static final int resH0 = 2131822053;
    public static final int resH1 = 2131822112;
    public static final int resH2 = 2131822170;
    public static final int resI = 2131821979;
    public static final int resI0 = 2131822054;
    public static final int resI1 = 2131822113;
    public static final int resI2 = 2131822171;
    public static final int resJ = 2131821980;
    public static final int resJ0 = 2131822055;
    public static final int resJ1 = 2131822115;
    public static final int resJ2 = 2131822172;
    public static final int resK = 2131821981;
    public static final int resK0 = 2131822056;
    public static final int resK1 = 2131822116;
    public static final int resK2 = 2131822173;
    public static final int resL = 2131821985;
    public static final int resL0 = 2131822058;
    public static final int resL1 = 2131822117;
    public static final int resL2 = 2131822174;
    public static final int resM = 2131821986;
    public static final int resM0 = 2131822059;
    public static final int resM1 = 2131822118;
    public static final int resM2 = 2131822176;
    public static final int resN = 2131821989;
    public static final int resN0 = 2131822060;
    public static final int resN1 = 2131822119;
    public static final int resN2 = 2131822177;
    public static final int resO = 2131821992;
    public static final int resO0 = 2131822061;
    public static final int resO1 = 2131822120;
    public static final int resO2 = 2131822178;
    public static final int resP = 2131821993;
    public static final int resP0 = 2131822062;
    public static final int resP1 = 2131822121;
    public static final int resP2 = 2131822181;
    public static final int resQ = 2131821994;
    public static final int resQ0 = 2131822063;
    public static final int resQ1 = 2131822122;
    public static final int resQ2 = 2131822183;
    public static final int resR = 2131821995;
    public static final int resR0 = 2131822064;
    public static final int resR1 = 2131822124;
    public static final int resR2 = 2131822184;
    public static final int resS = 2131821997;
    public static final int resS0 = 2131822065;
    public static final int resS1 = 2131822125;
    public static final int resS2 = 2131822191;
    public static final int resT = 2131822000;
    public static final int resT0 = 2131822066;
    public static final int resT1 = 2131822126;
    public static final int resT2 = 2131822192;
    public static final int resU = 2131822001;
    public static final int resU0 = 2131822067;
    public static final int resU1 = 2131822127;
    public static final int resU2 = 2131822203;
    public static final int resV = 2131822002;
    public static final int resV0 = 2131822068;
    public static final int resV1 = 2131822128;
    public static final int resV2 = 2131822204;
    public static final int resW = 2131822003;
    public static final int resW0 = 2131822069;
    public static final int resW1 = 2131822129;
    public static final int resW2 = 2131822209;
    public static final int resX = 2131822004;
    public static final int resX0 = 2131822070;
    public static final int resX1 = 2131822130;
    public static final int resX2 = 2131822220;
    public static final int resY = 2131822005;
    public static final int resY0 = 2131822071;
    public static final int resY1 = 2131822131;
    public static final int resY2 = 2131822221;
    public static final int resZ = 2131822006;
    public static final int resZ0 = 2131822072;
    public static final int resZ1 = 2131822132;
    public static final int resZ2 = 2131822223;
    /**
     * These four fields hold the lowest values of their suffix runs even though they are declared
     * last. Declaration order of static final fields has no effect on their values.
     */
    public static final int resLowA0 = 2131822011;
    public static final int resLowA1 = 2131822073;
    public static final int resLowA2 = 2131822133;
    public static final int resLowA3 = 2131822228;
}
