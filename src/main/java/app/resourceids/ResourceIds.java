/*
 * Holds integer arrays and the named positions inside them, as public static final members with no
 * methods. A value is read by indexing an array with a constant named for that same array; for
 * example, IDS_26[IDS_26_INDEX_18] yields 0x7f0400b7. The position constants are compile-time
 * constants, so javac copies their values into every class that uses them, and changing one only
 * takes effect once those classes are recompiled. The arrays are built once, when the class
 * initializes, and every reader shares them. Each position constant depends on one array's layout,
 * so inserting, removing or reordering values in an array moves every later position it names.
 */
package app.resourceids;

/**
 * Attribute id arrays and the positions of single attributes within them.
 * A constant named IDS_n_INDEX_i is the position i inside the array IDS_n.
 */
public final class ResourceIds {

    /**
     * Each constant's value equals the number after INDEX in its name, and every constant in this
     * class is below the length of the array its name points to. The constants are grouped in
     * blocks that mix arrays, and the grouping has no effect on the compiler. Worked example:
     * IDS_120_INDEX_43 is 43, and IDS_120[43] is 0x7f0401d5. IDS_91_INDEX_7 gives IDS_91[7] =
     * 0x7f0401fc.
     */
    public static final int IDS_26_INDEX_18 = 18;
    /**
     * A constant only makes sense with its own array. IDS_31_INDEX_12 picks 0x7f0402b2 from
     * IDS_31. The same 12 used on IDS_118 gives 0x7f0401b3 instead. On IDS_65, which has 4
     * elements, it throws ArrayIndexOutOfBoundsException.
     */
    public static final int IDS_31_INDEX_12 = 12;
    public static final int IDS_65_INDEX_0 = 0;
    public static final int IDS_91_INDEX_7 = 7;
    /**
     * IDS_118_INDEX_7 reads IDS_118[7], which is 0x1010162. The constants for IDS_118 are 0 to 10,
     * 12 and 14, so positions 11, 13 and 15 of its 16 elements have no named constant in this
     * class.
     */
    public static final int IDS_118_INDEX_7 = 7;
    public static final int IDS_120_INDEX_43 = 43;

    /**
     * IDS_73_INDEX_0 and IDS_73_INDEX_1 index a two-element array whose values, 0x7f040084 and
     * 0x7f040429, are the same as those of IDS_74. Either constant gives the same value from
     * either array, but the two arrays are still separate objects.
     */
    public static final int IDS_26_INDEX_19 = 19;
    public static final int IDS_31_INDEX_13 = 13;
    public static final int IDS_65_INDEX_1 = 1;
    public static final int IDS_73_INDEX_0 = 0;
    public static final int IDS_91_INDEX_8 = 8;
    /**
     * IDS_108_INDEX_0 through IDS_108_INDEX_7 cover all eight positions of IDS_108. Index 0 holds
     * 0x101011f and index 7 holds 0x7f0402ad, the array's last element.
     */
    public static final int IDS_108_INDEX_0 = 0;
    public static final int IDS_118_INDEX_8 = 8;
    /**
     * IDS_120_INDEX_44 selects 0x7f040304, the first of the run 0x7f040304 to 0x7f040308 at
     * positions 44 to 48 of IDS_120.
     */
    public static final int IDS_120_INDEX_44 = 44;

    public static final int IDS_26_INDEX_20 = 20;
    public static final int IDS_31_INDEX_14 = 14;
    public static final int IDS_65_INDEX_2 = 2;
    public static final int IDS_73_INDEX_1 = 1;
    public static final int IDS_91_INDEX_9 = 9;
    public static final int IDS_108_INDEX_1 = 1;
    public static final int IDS_118_INDEX_9 = 9;
    public static final int IDS_120_INDEX_45 = 45;

    /**
     * IDS_19_INDEX_0 begins the constants 0 to 6 for IDS_19, which has exactly seven elements.
     * Every position of that array therefore has a name, and IDS_19[6] is 0x7f04042d.
     */
    public static final int IDS_19_INDEX_0 = 0;
    public static final int IDS_26_INDEX_21 = 21;
    public static final int IDS_31_INDEX_15 = 15;
    public static final int IDS_65_INDEX_3 = 3;
    public static final int IDS_91_INDEX_10 = 10;
    public static final int IDS_108_INDEX_2 = 2;
    public static final int IDS_118_INDEX_10 = 10;
    public static final int IDS_120_INDEX_46 = 46;

    public static final int IDS_19_INDEX_1 = 1;
    public static final int IDS_26_INDEX_22 = 22;
    public static final int IDS_31_INDEX_16 = 16;
    /**
     * IDS_74_INDEX_0 reads 0x7f040084, the same as IDS_73_INDEX_0, because both arrays hold
     * identical values in the same order.
     */
    public static final int IDS_74_INDEX_0 = 0;
    public static final int IDS_91_INDEX_11 = 11;
    public static final int IDS_108_INDEX_3 = 3;
    /**
     * IDS_118_INDEX_12 selects 0x7f0401b3. The numbering for this array steps from 10 to 12 here
     * and from 12 to 14 in the next block, so a new constant for position 11 or 13 would have to
     * be added by hand.
     */
    public static final int IDS_118_INDEX_12 = 12;
    public static final int IDS_120_INDEX_47 = 47;

    public static final int IDS_19_INDEX_2 = 2;
    public static final int IDS_26_INDEX_23 = 23;
    public static final int IDS_31_INDEX_17 = 17;
    public static final int IDS_74_INDEX_1 = 1;
    public static final int IDS_91_INDEX_12 = 12;
    public static final int IDS_108_INDEX_4 = 4;
    /**
     * IDS_118_INDEX_14 reads 0x7f0403b4 and is the highest named position for IDS_118. The array's
     * last value, 0x7f0403d6 at index 15, has no constant.
     */
    public static final int IDS_118_INDEX_14 = 14;
    public static final int IDS_120_INDEX_48 = 48;

    public static final int IDS_19_INDEX_3 = 3;
    public static final int IDS_26_INDEX_24 = 24;
    public static final int IDS_31_INDEX_18 = 18;
    /**
     * IDS_67 has a single element, 0x1010220, so index 0 is its only valid position. The same
     * value also sits at IDS_103[2], which shows that equal values can have different positions in
     * different arrays.
     */
    public static final int IDS_67_INDEX_0 = 0;
    public static final int IDS_91_INDEX_13 = 13;
    public static final int IDS_108_INDEX_5 = 5;
    public static final int IDS_120_INDEX_49 = 49;

    public static final int IDS_19_INDEX_4 = 4;
    public static final int IDS_26_INDEX_25 = 25;
    public static final int IDS_31_INDEX_19 = 19;
    public static final int IDS_75_INDEX_0 = 0;
    public static final int IDS_91_INDEX_14 = 14;
    public static final int IDS_108_INDEX_6 = 6;
    /**
     * IDS_119 also has a single element, 0x7f0403d4. IDS_119_INDEX_0 is the only position that
     * avoids an out-of-bounds read.
     */
    public static final int IDS_119_INDEX_0 = 0;
    public static final int IDS_120_INDEX_50 = 50;

    public static final int IDS_19_INDEX_5 = 5;
    public static final int IDS_26_INDEX_26 = 26;
    /**
     * IDS_68_INDEX_0 reads 0x10100d4. The constants for IDS_68 run 0 to 16 and then 19 and 20, so
     * the values at positions 17 and 18, 0x7f040350 and 0x7f040353, are reachable only by a
     * literal index.
     */
    public static final int IDS_68_INDEX_0 = 0;
    public static final int IDS_75_INDEX_1 = 1;
    public static final int IDS_91_INDEX_15 = 15;
    public static final int IDS_108_INDEX_7 = 7;
    public static final int IDS_120_INDEX_51 = 51;

    public static final int IDS_19_INDEX_6 = 6;
    public static final int IDS_26_INDEX_27 = 27;
    public static final int IDS_32_INDEX_0 = 0;
    public static final int IDS_68_INDEX_1 = 1;
    public static final int IDS_91_INDEX_16 = 16;
    /**
     * IDS_120_INDEX_0 sits in the same block as IDS_120_INDEX_52, so the blocks do not follow
     * array order. Searching by name is more reliable than scanning the blocks. IDS_120[0] is
     * 0x101000e.
     */
    public static final int IDS_120_INDEX_0 = 0;
    public static final int IDS_120_INDEX_52 = 52;

    public static final int IDS_26_INDEX_28 = 28;
    public static final int IDS_32_INDEX_1 = 1;
    public static final int IDS_68_INDEX_2 = 2;
    public static final int IDS_76_INDEX_0 = 0;
    public static final int IDS_91_INDEX_17 = 17;
    public static final int IDS_120_INDEX_1 = 1;
    public static final int IDS_120_INDEX_53 = 53;

    public static final int IDS_26_INDEX_29 = 29;
    public static final int IDS_68_INDEX_3 = 3;
    public static final int IDS_76_INDEX_1 = 1;
    public static final int IDS_91_INDEX_18 = 18;
    public static final int IDS_120_INDEX_2 = 2;
    public static final int IDS_120_INDEX_54 = 54;

    public static final int IDS_26_INDEX_30 = 30;
    public static final int IDS_68_INDEX_4 = 4;
    public static final int IDS_76_INDEX_2 = 2;
    public static final int IDS_91_INDEX_19 = 19;
    public static final int IDS_120_INDEX_3 = 3;
    /**
     * The IDS_120 constants jump from 54 to 57. IDS_120[55] and IDS_120[56] hold 0x7f040350 and
     * 0x7f040353, which are also the two values of IDS_75. IDS_120_INDEX_57 reads 0x7f040375.
     */
    public static final int IDS_120_INDEX_57 = 57;

    /**
     * IDS_22 has one element, 0x7f0401fb. IDS_22_INDEX_0 is its only valid position.
     */
    public static final int IDS_22_INDEX_0 = 0;
    public static final int IDS_26_INDEX_31 = 31;
    public static final int IDS_68_INDEX_5 = 5;
    public static final int IDS_91_INDEX_20 = 20;
    public static final int IDS_120_INDEX_4 = 4;
    public static final int IDS_120_INDEX_58 = 58;

    public static final int IDS_26_INDEX_32 = 32;
    public static final int IDS_68_INDEX_6 = 6;
    public static final int IDS_77_INDEX_0 = 0;
    public static final int IDS_120_INDEX_5 = 5;
    public static final int IDS_120_INDEX_59 = 59;

    public static final int IDS_23_INDEX_0 = 0;
    public static final int IDS_26_INDEX_33 = 33;
    public static final int IDS_68_INDEX_7 = 7;
    public static final int IDS_77_INDEX_1 = 1;
    public static final int IDS_120_INDEX_6 = 6;
    public static final int IDS_120_INDEX_60 = 60;

    public static final int IDS_23_INDEX_1 = 1;
    public static final int IDS_26_INDEX_34 = 34;
    public static final int IDS_68_INDEX_8 = 8;
    public static final int IDS_77_INDEX_2 = 2;
    public static final int IDS_120_INDEX_7 = 7;
    public static final int IDS_120_INDEX_61 = 61;

    public static final int IDS_23_INDEX_2 = 2;
    public static final int IDS_26_INDEX_35 = 35;
    public static final int IDS_68_INDEX_9 = 9;
    public static final int IDS_120_INDEX_8 = 8;
    public static final int IDS_120_INDEX_62 = 62;

    public static final int IDS_23_INDEX_3 = 3;
    public static final int IDS_26_INDEX_36 = 36;
    public static final int IDS_68_INDEX_10 = 10;
    /**
     * IDS_117_INDEX_0 starts a sequence that runs, across the following blocks, to
     * IDS_117_INDEX_25, the last position of the 26-element IDS_117. IDS_117[0] is 0x7f040394 and
     * IDS_117[25] is 0x7f0403ae.
     */
    public static final int IDS_117_INDEX_0 = 0;
    public static final int IDS_120_INDEX_9 = 9;
    public static final int IDS_120_INDEX_63 = 63;

    public static final int IDS_23_INDEX_4 = 4;
    public static final int IDS_26_INDEX_37 = 37;
    public static final int IDS_68_INDEX_11 = 11;
    public static final int IDS_79_INDEX_0 = 0;
    public static final int IDS_117_INDEX_1 = 1;
    public static final int IDS_120_INDEX_10 = 10;
    public static final int IDS_120_INDEX_64 = 64;

    public static final int IDS_23_INDEX_5 = 5;
    /**
     * The IDS_26 constants step from 37 to 39, leaving position 38 (0x7f040353) unnamed.
     * IDS_26_INDEX_39 reads 0x7f04035a, and position 37 holds 0x7f040350.
     */
    public static final int IDS_26_INDEX_39 = 39;
    public static final int IDS_68_INDEX_12 = 12;
    public static final int IDS_79_INDEX_1 = 1;
    /**
     * IDS_97 has one element, 0x7f0402a7. The same value is at IDS_30[1], reachable there through
     * IDS_30_INDEX_1.
     */
    public static final int IDS_97_INDEX_0 = 0;
    public static final int IDS_117_INDEX_2 = 2;
    public static final int IDS_120_INDEX_11 = 11;

    public static final int IDS_23_INDEX_6 = 6;
    public static final int IDS_26_INDEX_40 = 40;
    public static final int IDS_68_INDEX_13 = 13;
    public static final int IDS_79_INDEX_2 = 2;
    public static final int IDS_117_INDEX_3 = 3;
    public static final int IDS_120_INDEX_12 = 12;
    /**
     * IDS_121_INDEX_0 to IDS_121_INDEX_2 name every position of the three-element IDS_121. Index 0
     * holds 0x1010034.
     */
    public static final int IDS_121_INDEX_0 = 0;

    public static final int IDS_23_INDEX_7 = 7;
    /**
     * IDS_26_INDEX_41 is the last valid position of IDS_26, which has 42 elements, and it reads
     * 0x7f0403db. Any index of 42 or more would throw.
     */
    public static final int IDS_26_INDEX_41 = 41;
    public static final int IDS_68_INDEX_14 = 14;
    public static final int IDS_117_INDEX_4 = 4;
    public static final int IDS_120_INDEX_13 = 13;
    public static final int IDS_121_INDEX_1 = 1;

    public static final int IDS_23_INDEX_8 = 8;
    /**
     * IDS_44 holds 0x7f040055 and 0x7f040056. IDS_44_INDEX_0 reads the same value as
     * IDS_46_INDEX_0 does from the one-element IDS_46.
     */
    public static final int IDS_44_INDEX_0 = 0;
    public static final int IDS_68_INDEX_15 = 15;
    public static final int IDS_117_INDEX_5 = 5;
    public static final int IDS_120_INDEX_14 = 14;
    public static final int IDS_121_INDEX_2 = 2;

    public static final int IDS_23_INDEX_9 = 9;
    public static final int IDS_27_INDEX_0 = 0;
    public static final int IDS_44_INDEX_1 = 1;
    public static final int IDS_68_INDEX_16 = 16;
    public static final int IDS_117_INDEX_6 = 6;
    public static final int IDS_120_INDEX_15 = 15;

    public static final int IDS_23_INDEX_10 = 10;
    public static final int IDS_27_INDEX_1 = 1;
    /**
     * IDS_68_INDEX_19 and IDS_68_INDEX_20 name the last two of the 21 elements of IDS_68,
     * 0x7f040383 and 0x7f040384. IDS_68_INDEX_16 reads 0x7f04033c.
     */
    public static final int IDS_68_INDEX_19 = 19;
    /**
     * IDS_101 and IDS_102 each have one element, 0x7f0401f5 and 0x7f04005c respectively. Their
     * INDEX_0 constants are the only valid positions.
     */
    public static final int IDS_101_INDEX_0 = 0;
    public static final int IDS_117_INDEX_7 = 7;
    public static final int IDS_120_INDEX_16 = 16;

    public static final int IDS_23_INDEX_11 = 11;
    public static final int IDS_27_INDEX_2 = 2;
    public static final int IDS_68_INDEX_20 = 20;
    public static final int IDS_117_INDEX_8 = 8;
    public static final int IDS_120_INDEX_17 = 17;

    public static final int IDS_23_INDEX_12 = 12;
    public static final int IDS_27_INDEX_3 = 3;
    public static final int IDS_46_INDEX_0 = 0;
    public static final int IDS_102_INDEX_0 = 0;
    public static final int IDS_117_INDEX_9 = 9;
    public static final int IDS_120_INDEX_18 = 18;

    public static final int IDS_23_INDEX_13 = 13;
    public static final int IDS_27_INDEX_4 = 4;
    public static final int IDS_69_INDEX_0 = 0;
    public static final int IDS_117_INDEX_10 = 10;
    public static final int IDS_120_INDEX_19 = 19;

    public static final int IDS_23_INDEX_14 = 14;
    public static final int IDS_27_INDEX_5 = 5;
    public static final int IDS_47_INDEX_0 = 0;
    public static final int IDS_69_INDEX_1 = 1;
    public static final int IDS_117_INDEX_11 = 11;
    public static final int IDS_120_INDEX_20 = 20;

    public static final int IDS_23_INDEX_15 = 15;
    public static final int IDS_27_INDEX_6 = 6;
    public static final int IDS_47_INDEX_1 = 1;
    public static final int IDS_69_INDEX_2 = 2;
    /**
     * IDS_104_INDEX_0 opens the run 0 to 9, which covers all ten elements of IDS_104. The first is
     * 0x7f04011f and the last is 0x7f040129.
     */
    public static final int IDS_104_INDEX_0 = 0;
    public static final int IDS_117_INDEX_12 = 12;
    public static final int IDS_120_INDEX_21 = 21;

    /**
     * IDS_23_INDEX_16 is the highest named position of the 18-element IDS_23 and reads 0x7f040350.
     * Position 17 (0x7f040353) has no constant.
     */
    public static final int IDS_23_INDEX_16 = 16;
    public static final int IDS_104_INDEX_1 = 1;
    public static final int IDS_117_INDEX_13 = 13;
    public static final int IDS_120_INDEX_22 = 22;

    /**
     * The IDS_70 constants start at 1, not 0, and skip 5. IDS_70[0] (0x101020d) and IDS_70[5]
     * (0x7f0402ec) are unnamed, while IDS_70_INDEX_1 reads 0x7f040142.
     */
    public static final int IDS_70_INDEX_1 = 1;
    /**
     * IDS_89_INDEX_0 to IDS_89_INDEX_10 cover the whole eleven-element IDS_89, from 0x7f04004c to
     * 0x7f0402b6.
     */
    public static final int IDS_89_INDEX_0 = 0;
    public static final int IDS_104_INDEX_2 = 2;
    public static final int IDS_117_INDEX_14 = 14;
    public static final int IDS_120_INDEX_23 = 23;

    public static final int IDS_29_INDEX_0 = 0;
    public static final int IDS_70_INDEX_2 = 2;
    public static final int IDS_89_INDEX_1 = 1;
    public static final int IDS_104_INDEX_3 = 3;
    public static final int IDS_117_INDEX_15 = 15;
    public static final int IDS_120_INDEX_24 = 24;

    public static final int IDS_29_INDEX_1 = 1;
    public static final int IDS_50_INDEX_0 = 0;
    public static final int IDS_70_INDEX_3 = 3;
    public static final int IDS_89_INDEX_2 = 2;
    public static final int IDS_104_INDEX_4 = 4;
    public static final int IDS_117_INDEX_16 = 16;
    public static final int IDS_120_INDEX_25 = 25;

    /**
     * IDS_26_INDEX_0 and IDS_26_INDEX_1 name positions 0 and 1, but the next IDS_26 constant is
     * INDEX_3, so IDS_26[2] (0x1010098) has no name here.
     */
    public static final int IDS_26_INDEX_0 = 0;
    public static final int IDS_50_INDEX_1 = 1;
    public static final int IDS_70_INDEX_4 = 4;
    public static final int IDS_89_INDEX_3 = 3;
    public static final int IDS_104_INDEX_5 = 5;
    public static final int IDS_117_INDEX_17 = 17;
    public static final int IDS_120_INDEX_26 = 26;

    public static final int IDS_26_INDEX_1 = 1;
    public static final int IDS_30_INDEX_0 = 0;
    public static final int IDS_50_INDEX_2 = 2;
    public static final int IDS_70_INDEX_6 = 6;
    public static final int IDS_89_INDEX_4 = 4;
    public static final int IDS_104_INDEX_6 = 6;
    public static final int IDS_117_INDEX_18 = 18;
    public static final int IDS_120_INDEX_27 = 27;

    /**
     * IDS_11_INDEX_0 to IDS_11_INDEX_7 cover all eight elements of IDS_11. Index 3 is 0x7f04016b,
     * a value that also appears in IDS_1, IDS_21, IDS_43, IDS_45, IDS_68, IDS_89, IDS_91 and
     * IDS_108 at other positions.
     */
    public static final int IDS_11_INDEX_0 = 0;
    public static final int IDS_26_INDEX_3 = 3;
    public static final int IDS_30_INDEX_1 = 1;
    public static final int IDS_70_INDEX_7 = 7;
    public static final int IDS_89_INDEX_5 = 5;
    public static final int IDS_104_INDEX_7 = 7;
    public static final int IDS_117_INDEX_19 = 19;
    public static final int IDS_120_INDEX_28 = 28;

    public static final int IDS_11_INDEX_1 = 1;
    public static final int IDS_26_INDEX_4 = 4;
    public static final int IDS_30_INDEX_2 = 2;
    public static final int IDS_70_INDEX_8 = 8;
    public static final int IDS_89_INDEX_6 = 6;
    public static final int IDS_104_INDEX_8 = 8;
    public static final int IDS_117_INDEX_20 = 20;
    public static final int IDS_120_INDEX_29 = 29;

    public static final int IDS_11_INDEX_2 = 2;
    public static final int IDS_26_INDEX_5 = 5;
    public static final int IDS_70_INDEX_9 = 9;
    public static final int IDS_89_INDEX_7 = 7;
    public static final int IDS_104_INDEX_9 = 9;
    public static final int IDS_117_INDEX_21 = 21;
    public static final int IDS_120_INDEX_30 = 30;

    public static final int IDS_11_INDEX_3 = 3;
    public static final int IDS_26_INDEX_6 = 6;
    /**
     * IDS_31_INDEX_0 starts the run 0 to 19, which covers every element of the 20-element IDS_31.
     * Index 0 reads 0x7f0400dc.
     */
    public static final int IDS_31_INDEX_0 = 0;
    public static final int IDS_89_INDEX_8 = 8;
    public static final int IDS_117_INDEX_22 = 22;
    public static final int IDS_120_INDEX_31 = 31;

    public static final int IDS_11_INDEX_4 = 4;
    public static final int IDS_26_INDEX_7 = 7;
    public static final int IDS_31_INDEX_1 = 1;
    /**
     * IDS_71_INDEX_0 to IDS_71_INDEX_9 cover the ten elements of IDS_71. Positions 0 to 3 hold
     * 0x10101b7 to 0x10101ba, which are the same values as IDS_68 positions 1 to 4.
     */
    public static final int IDS_71_INDEX_0 = 0;
    public static final int IDS_89_INDEX_9 = 9;
    /**
     * The IDS_105 constants are 0 to 6, 9 and 10, out of 11 elements. Positions 7 and 8 hold
     * 0x7f040350 and 0x7f040353 and have no names.
     */
    public static final int IDS_105_INDEX_0 = 0;
    public static final int IDS_117_INDEX_23 = 23;
    public static final int IDS_120_INDEX_32 = 32;

    public static final int IDS_11_INDEX_5 = 5;
    public static final int IDS_26_INDEX_8 = 8;
    public static final int IDS_31_INDEX_2 = 2;
    public static final int IDS_71_INDEX_1 = 1;
    public static final int IDS_89_INDEX_10 = 10;
    public static final int IDS_105_INDEX_1 = 1;
    public static final int IDS_117_INDEX_24 = 24;
    public static final int IDS_120_INDEX_33 = 33;

    public static final int IDS_11_INDEX_6 = 6;
    public static final int IDS_26_INDEX_9 = 9;
    public static final int IDS_31_INDEX_3 = 3;
    public static final int IDS_71_INDEX_2 = 2;
    public static final int IDS_105_INDEX_2 = 2;
    public static final int IDS_117_INDEX_25 = 25;
    public static final int IDS_120_INDEX_34 = 34;

    public static final int IDS_11_INDEX_7 = 7;
    public static final int IDS_26_INDEX_10 = 10;
    public static final int IDS_31_INDEX_4 = 4;
    public static final int IDS_71_INDEX_3 = 3;
    public static final int IDS_105_INDEX_3 = 3;
    public static final int IDS_120_INDEX_35 = 35;

    public static final int IDS_26_INDEX_11 = 11;
    public static final int IDS_31_INDEX_5 = 5;
    public static final int IDS_71_INDEX_4 = 4;
    /**
     * IDS_91_INDEX_0 begins the run 0 to 20 for the 23-element IDS_91. Its last two values,
     * 0x7f040350 and 0x7f040353 at positions 21 and 22, have no constants.
     */
    public static final int IDS_91_INDEX_0 = 0;
    public static final int IDS_105_INDEX_4 = 4;
    public static final int IDS_118_INDEX_0 = 0;
    public static final int IDS_120_INDEX_36 = 36;

    public static final int IDS_26_INDEX_12 = 12;
    public static final int IDS_31_INDEX_6 = 6;
    public static final int IDS_71_INDEX_5 = 5;
    public static final int IDS_91_INDEX_1 = 1;
    public static final int IDS_105_INDEX_5 = 5;
    public static final int IDS_118_INDEX_1 = 1;
    public static final int IDS_120_INDEX_37 = 37;

    /**
     * IDS_13 has two elements, 0x7f040261 and 0x7f040262. IDS_13_INDEX_0 and IDS_13_INDEX_1 name
     * both.
     */
    public static final int IDS_13_INDEX_0 = 0;
    public static final int IDS_26_INDEX_13 = 13;
    public static final int IDS_31_INDEX_7 = 7;
    public static final int IDS_71_INDEX_6 = 6;
    public static final int IDS_91_INDEX_2 = 2;
    public static final int IDS_105_INDEX_6 = 6;
    public static final int IDS_118_INDEX_2 = 2;
    public static final int IDS_120_INDEX_38 = 38;

    public static final int IDS_13_INDEX_1 = 1;
    public static final int IDS_26_INDEX_14 = 14;
    public static final int IDS_31_INDEX_8 = 8;
    public static final int IDS_71_INDEX_7 = 7;
    public static final int IDS_91_INDEX_3 = 3;
    /**
     * IDS_105_INDEX_9 reads 0x7f040383, and IDS_105_INDEX_10 in the next block reads 0x7f040384,
     * the array's last element.
     */
    public static final int IDS_105_INDEX_9 = 9;
    public static final int IDS_118_INDEX_3 = 3;
    public static final int IDS_120_INDEX_39 = 39;

    public static final int IDS_26_INDEX_15 = 15;
    public static final int IDS_31_INDEX_9 = 9;
    public static final int IDS_71_INDEX_8 = 8;
    public static final int IDS_91_INDEX_4 = 4;
    public static final int IDS_105_INDEX_10 = 10;
    public static final int IDS_118_INDEX_4 = 4;
    public static final int IDS_120_INDEX_40 = 40;

    public static final int IDS_26_INDEX_16 = 16;
    public static final int IDS_31_INDEX_10 = 10;
    public static final int IDS_71_INDEX_9 = 9;
    public static final int IDS_91_INDEX_5 = 5;
    public static final int IDS_118_INDEX_5 = 5;
    public static final int IDS_120_INDEX_41 = 41;

    public static final int IDS_26_INDEX_17 = 17;
    public static final int IDS_31_INDEX_11 = 11;
    public static final int IDS_91_INDEX_6 = 6;
    public static final int IDS_118_INDEX_6 = 6;
    /**
     * IDS_120_INDEX_42 reads 0x7f0401d4. Together with the other blocks, IDS_120 has constants for
     * 0 to 54 and 57 to 64, and 64 is the last index of its 65 elements.
     */
    public static final int IDS_120_INDEX_42 = 42;

    /**
     * The arrays use C-style declarations, which mean the same as int[]. final fixes only the
     * array reference, so a write to any element is seen by every reader of that array. Each array
     * with values lists them in ascending order without repeats. IDS_1 has 29 elements, and no
     * constant in this class names a position in it.
     */
    public static final int IDS_1[] = {
        0x7f040043, 0x7f04004a, 0x7f04004b, 0x7f04010e, 0x7f04010f, 0x7f040110,
        0x7f040111, 0x7f040112, 0x7f040113, 0x7f04013a, 0x7f040151, 0x7f040152,
        0x7f04016b, 0x7f0401c9, 0x7f0401d0, 0x7f0401d6, 0x7f0401d7, 0x7f0401da,
        0x7f0401ee, 0x7f040200, 0x7f04027b, 0x7f0402e7, 0x7f04031d, 0x7f040324,
        0x7f040325, 0x7f040387, 0x7f04038b, 0x7f0403f4, 0x7f040400
    };

    /**
     * IDS_2 holds a single value, which also appears first in IDS_40 and IDS_62.
     */
    public static final int IDS_2[] = {
        0x10100b3
    };

    /**
     * IDS_3 holds one value, 0x101013f, which is also IDS_25[0].
     */
    public static final int IDS_3[] = {
        0x101013f
    };

    /**
     * IDS_4 has length 0. Any index into it throws ArrayIndexOutOfBoundsException, and no position
     * constant refers to it.
     */
    public static final int IDS_4[] = {};

    public static final int IDS_5[] = {
        0x7f040043, 0x7f04004a, 0x7f0400d8,
        0x7f0401c9, 0x7f04038b, 0x7f040400
    };

    public static final int IDS_6[] = {
        0x7f040182, 0x7f0401f4
    };

    public static final int IDS_7[] = {
        0x10100f2, 0x7f04007f, 0x7f040080, 0x7f04026f,
        0x7f040270, 0x7f0402e2, 0x7f04035d, 0x7f04035f
    };

    /**
     * IDS_8 and IDS_111 hold the same six values in the same order but are distinct objects. ==
     * between them is false, while java.util.Arrays.equals returns true.
     */
    public static final int IDS_8[] = {
        0x101011c, 0x1010194, 0x1010195, 0x1010196,
        0x101030c, 0x101030d
    };

    public static final int IDS_9[] = {
        0x10100d0, 0x1010199
    };

    public static final int IDS_10[] = {
        0x1010199, 0x1010449, 0x101044a, 0x101044b
    };

    public static final int IDS_11[] = {
        0x10100d4, 0x101048f, 0x1010540, 0x7f04016b,
        0x7f040183, 0x7f040265, 0x7f040266, 0x7f040381
    };

    public static final int IDS_12[] = {
        0x7f04037b, 0x7f04037c, 0x7f04037e, 0x7f04037f
    };

    public static final int IDS_13[] = {
        0x7f040261, 0x7f040262
    };

    public static final int IDS_14[] = {
        0x1010119, 0x7f040371, 0x7f0403f2, 0x7f0403f3
    };

    public static final int IDS_15[] = {
        0x1010142, 0x7f0403ee, 0x7f0403ef, 0x7f0403f0
    };

    public static final int IDS_16[] = {
        0x1010034, 0x101016d, 0x101016e, 0x101016f,
        0x1010170, 0x1010392, 0x1010393
    };

    /**
     * IDS_17 has 22 elements. It starts with 0x1010034, the same first value as IDS_16, IDS_26,
     * IDS_77, IDS_121 and IDS_123.
     */
    public static final int IDS_17[] = {
        0x1010034, 0x7f04003d, 0x7f04003e, 0x7f04003f,
        0x7f040040, 0x7f040041, 0x7f04015a, 0x7f04015b,
        0x7f04015c, 0x7f04015d, 0x7f04015f, 0x7f040160,
        0x7f040161, 0x7f040162, 0x7f04016e, 0x7f04019b,
        0x7f0401b3, 0x7f0401bc, 0x7f040216, 0x7f040268,
        0x7f0403b4, 0x7f0403d6
    };

    /**
     * IDS_18 holds 127 values, the most of any array here. No constant names a position in it, so
     * every read needs a literal index between 0 and 126.
     */
    public static final int IDS_18[] = {
        0x1010057, 0x10100ae, 0x7f040003,
        0x7f040004, 0x7f040005, 0x7f040006,
        0x7f040007, 0x7f040008, 0x7f040009, 0x7f04000a,
        0x7f04000b, 0x7f04000c, 0x7f04000d, 0x7f04000e,
        0x7f04000f, 0x7f040011, 0x7f040012, 0x7f040013,
        0x7f040014, 0x7f040015, 0x7f040016, 0x7f040017,
        0x7f040018, 0x7f040019, 0x7f04001a, 0x7f04001b,
        0x7f04001c, 0x7f04001d, 0x7f04001e, 0x7f04001f,
        0x7f040020, 0x7f040021, 0x7f040022, 0x7f040023,
        0x7f040027, 0x7f040028, 0x7f040029, 0x7f04002a,
        0x7f04002b, 0x7f04003c,
        0x7f040067, 0x7f040078, 0x7f040079, 0x7f04007a,
        0x7f04007b, 0x7f04007c, 0x7f040082, 0x7f040083,
        0x7f0400a5, 0x7f0400ae, 0x7f0400e0, 0x7f0400e1,
        0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5,
        0x7f0400e6, 0x7f0400ed, 0x7f0400ee, 0x7f0400f5,
        0x7f04011d, 0x7f04014e, 0x7f04014f, 0x7f040150,
        0x7f040153, 0x7f040155, 0x7f040165, 0x7f040166,
        0x7f040168, 0x7f040169, 0x7f04016a, 0x7f0401d6,
        0x7f0401e7, 0x7f04026b, 0x7f04026c, 0x7f04026d,
        0x7f04026e, 0x7f040271, 0x7f040272, 0x7f040273,
        0x7f040274, 0x7f040275, 0x7f040276, 0x7f040277,
        0x7f040278, 0x7f040279, 0x7f040301, 0x7f040302,
        0x7f040303, 0x7f04031c, 0x7f04031e, 0x7f04032c,
        0x7f04032f, 0x7f040330, 0x7f040331, 0x7f040349,
        0x7f04034a, 0x7f04034b, 0x7f04034c, 0x7f040369,
        0x7f04036a, 0x7f040392, 0x7f0403bf, 0x7f0403c1,
        0x7f0403c2, 0x7f0403c3, 0x7f0403c5, 0x7f0403c6,
        0x7f0403c7, 0x7f0403c8, 0x7f0403d0, 0x7f0403d1,
        0x7f040402, 0x7f040403, 0x7f040404, 0x7f040405,
        0x7f04042e, 0x7f04043c, 0x7f04043d, 0x7f04043e,
        0x7f04043f, 0x7f040440, 0x7f040441, 0x7f040442,
        0x7f040443, 0x7f040444, 0x7f040445
    };

    /**
     * The seven elements of IDS_19 are each named by IDS_19_INDEX_0 to IDS_19_INDEX_6.
     */
    public static final int IDS_19[] = {
        0x7f040044, 0x7f04004e, 0x7f040050,
        0x7f0401d8, 0x7f0402af, 0x7f0402ee,
        0x7f04042d
    };

    public static final int IDS_20[] = {
        0x1010139, 0x7f0401ce, 0x7f0401ef,
        0x7f0402bb, 0x7f040356, 0x7f040358,
        0x7f04040c, 0x7f04040f, 0x7f040411
    };

    public static final int IDS_21[] = {
        0x7f04004c, 0x7f04016b, 0x7f04018f,
        0x7f040190, 0x7f040191, 0x7f040192,
        0x7f040193, 0x7f0401d1,
        0x7f0402fa, 0x7f0402fc, 0x7f0402fd
    };

    public static final int IDS_22[] = {
        0x7f0401fb
    };

    /**
     * IDS_23 has 18 elements, indexed 0 to 17. Its constants cover 0 to 16.
     */
    public static final int IDS_23[] = {
        0x101011f, 0x1010440, 0x7f04004c,
        0x7f040057, 0x7f040058, 0x7f040059,
        0x7f04005a, 0x7f04005b,
        0x7f04005d, 0x7f04005e, 0x7f04005f,
        0x7f0401c2, 0x7f0402fa, 0x7f0402fc,
        0x7f0402fd, 0x7f040300, 0x7f040350,
        0x7f040353
    };

    public static final int IDS_24[] = {
        0x7f04002c
    };

    public static final int IDS_25[] = {
        0x101013f, 0x1010140, 0x7f04008f, 0x7f040090,
        0x7f040091, 0x7f040093, 0x7f040094,
        0x7f040095, 0x7f040114, 0x7f040115, 0x7f040117,
        0x7f040118, 0x7f04011a
    };

    /**
     * IDS_26 has 42 elements. Its named positions are 0, 1, 3 to 37 and 39 to 41, for example
     * IDS_26[18] = 0x7f0400b7.
     */
    public static final int IDS_26[] = {
        0x1010034, 0x1010095, 0x1010098, 0x10100ab,
        0x101011f, 0x101014f, 0x10101e5, 0x7f0400a8,
        0x7f0400a9, 0x7f0400ac, 0x7f0400ad, 0x7f0400af,
        0x7f0400b0, 0x7f0400b1, 0x7f0400b3, 0x7f0400b4,
        0x7f0400b5, 0x7f0400b6, 0x7f0400b7, 0x7f0400b8,
        0x7f0400b9, 0x7f0400be, 0x7f0400bf, 0x7f0400c0,
        0x7f0400c2, 0x7f0400d1, 0x7f0400d2, 0x7f0400d3,
        0x7f0400d4, 0x7f0400d5, 0x7f0400d6, 0x7f0400d7,
        0x7f040178, 0x7f0401cf, 0x7f0401db, 0x7f0401df,
        0x7f04033c, 0x7f040350, 0x7f040353, 0x7f04035a,
        0x7f0403d2, 0x7f0403db
    };

    public static final int IDS_27[] = {
        0x7f0400a7, 0x7f0400ba, 0x7f0400bb,
        0x7f0400bc, 0x7f04034d, 0x7f040360, 0x7f040361
    };

    public static final int IDS_28[] = {
        0x7f0401f0, 0x7f0401f2, 0x7f0401f3
    };

    public static final int IDS_29[] = {
        0x7f0400cd, 0x7f0400d0
    };

    public static final int IDS_30[] = {
        0x7f0400ce, 0x7f0402a7, 0x7f04034e
    };

    /**
     * IDS_31 has 20 elements, and every one has a constant. For example, IDS_31[16] is 0x7f0403f4,
     * which is also IDS_1[27].
     */
    public static final int IDS_31[] = {
        0x7f0400dc, 0x7f0400dd, 0x7f04011b, 0x7f040185,
        0x7f040186, 0x7f040187, 0x7f040188, 0x7f040189,
        0x7f04018a, 0x7f04018b, 0x7f04018e, 0x7f0401be,
        0x7f0402b2, 0x7f040344, 0x7f040346, 0x7f040382,
        0x7f0403f4, 0x7f0403f6, 0x7f0403f7, 0x7f040401
    };

    public static final int IDS_32[] = {
        0x7f040223, 0x7f040224
    };

    public static final int IDS_33[] = {
        0x10101a5, 0x101031f, 0x7f04002d
    };

    public static final int IDS_34[] = {
        0x1010107, 0x7f04007d, 0x7f040084, 0x7f040085
    };

    /**
     * IDS_35 has 124 elements and no constants. The run starting with 0x7f040225 is also in
     * IDS_36, IDS_38 and IDS_60, but at a different position in each: index 55 here, 57 in IDS_36,
     * 59 in IDS_38 and 16 in IDS_60. That difference is why a position is meaningful only with its
     * own array.
     */
    public static final int IDS_35[] = {
        0x10100c4, 0x10100d0, 0x10100dc, 0x10100f4, 0x10100f5,
        0x10100f7, 0x10100f8, 0x10100f9, 0x10100fa, 0x101011f,
        0x1010120, 0x101013f, 0x1010140, 0x101031f, 0x1010320,
        0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325,
        0x1010326, 0x1010327, 0x1010328, 0x10103b5, 0x10103b6,
        0x10103fa, 0x1010440,
        0x7f040031, 0x7f040032, 0x7f040052, 0x7f040053,
        0x7f040054, 0x7f0400a1, 0x7f040109, 0x7f04010a,
        0x7f040159, 0x7f04019f, 0x7f0401a0, 0x7f0401a1,
        0x7f0401a2, 0x7f0401a3, 0x7f0401a4, 0x7f0401a5,
        0x7f0401a6, 0x7f0401a7, 0x7f0401a8, 0x7f0401a9,
        0x7f0401aa, 0x7f0401ab, 0x7f0401ad, 0x7f0401ae,
        0x7f0401af, 0x7f0401b0, 0x7f0401b1, 0x7f0401c5,
        0x7f040225, 0x7f040226, 0x7f040227, 0x7f040228,
        0x7f040229, 0x7f04022a, 0x7f04022b, 0x7f04022c,
        0x7f04022d, 0x7f04022e, 0x7f04022f, 0x7f040230,
        0x7f040231, 0x7f040232, 0x7f040233, 0x7f040234,
        0x7f040235, 0x7f040236, 0x7f040237, 0x7f040238,
        0x7f040239, 0x7f04023a, 0x7f04023b, 0x7f04023c,
        0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240,
        0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244,
        0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248,
        0x7f040249, 0x7f04024a, 0x7f04024b, 0x7f04024c,
        0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040250,
        0x7f040251, 0x7f040252, 0x7f040254, 0x7f040255,
        0x7f040256, 0x7f040257, 0x7f040258, 0x7f040259,
        0x7f04025a, 0x7f04025b, 0x7f04025c, 0x7f04025f,
        0x7f040263, 0x7f0402dc, 0x7f0402dd, 0x7f040309,
        0x7f040311, 0x7f040316, 0x7f040326, 0x7f040327,
        0x7f040328, 0x7f040414, 0x7f040416, 0x7f040418,
        0x7f040433
    };

    /**
     * IDS_36 has 115 elements. 0x7f040225 sits at index 57 because 25 values precede the
     * 0x7f-prefixed part and 32 values precede it within that part.
     */
    public static final int IDS_36[] = {
        0x10100c4, 0x10100d5, 0x10100d6, 0x10100d7, 0x10100d8, 0x10100d9,
        0x10100dc, 0x10100f4, 0x10100f5, 0x10100f6, 0x10100f7, 0x10100f8,
        0x10100f9, 0x10100fa, 0x101011f, 0x1010120, 0x101013f, 0x1010140,
        0x10103b3, 0x10103b4, 0x10103b5, 0x10103b6, 0x1010440, 0x101053b,
        0x101053c,
        0x7f040052, 0x7f040053, 0x7f040054, 0x7f0400a1,
        0x7f0400c6, 0x7f0400c7, 0x7f0400c8, 0x7f0400c9,
        0x7f0400ca, 0x7f040106, 0x7f040109, 0x7f04010a,
        0x7f04019f, 0x7f0401a0, 0x7f0401a1, 0x7f0401a2,
        0x7f0401a3, 0x7f0401a4, 0x7f0401a5, 0x7f0401a6,
        0x7f0401a7, 0x7f0401a8, 0x7f0401a9, 0x7f0401aa,
        0x7f0401ab, 0x7f0401ad, 0x7f0401ae, 0x7f0401af,
        0x7f0401b0, 0x7f0401b1, 0x7f0401c5, 0x7f04021d,
        0x7f040225, 0x7f040226, 0x7f040227, 0x7f040228,
        0x7f040229, 0x7f04022a, 0x7f04022b, 0x7f04022c,
        0x7f04022d, 0x7f04022e, 0x7f04022f, 0x7f040230,
        0x7f040231, 0x7f040232, 0x7f040233, 0x7f040234,
        0x7f040235, 0x7f040236, 0x7f040237, 0x7f040238,
        0x7f040239, 0x7f04023a, 0x7f04023b, 0x7f04023c,
        0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240,
        0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244,
        0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248,
        0x7f040249, 0x7f04024a, 0x7f04024b, 0x7f04024c,
        0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040250,
        0x7f040251, 0x7f040252, 0x7f040254, 0x7f040255,
        0x7f040256, 0x7f040257, 0x7f040258, 0x7f040259,
        0x7f04025a, 0x7f04025b, 0x7f04025c, 0x7f04025f,
        0x7f040260, 0x7f040263
    };

    public static final int IDS_37[] = {
        0x7f04010c, 0x7f040315
    };

    /**
     * IDS_38 has 122 elements, 29 of them before the first 0x7f040031. Its share of the run
     * starting at 0x7f040225 starts at index 59.
     */
    public static final int IDS_38[] = {
        0x10100c4, 0x10100d0, 0x10100dc, 0x10100f4, 0x10100f5, 0x10100f7, 0x10100f8,
        0x10100f9, 0x10100fa, 0x101011f, 0x1010120, 0x101013f, 0x1010140, 0x10101b5,
        0x10101b6, 0x101031f, 0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324,
        0x1010325, 0x1010326, 0x1010327, 0x1010328, 0x10103b5, 0x10103b6, 0x10103fa,
        0x1010440,
        0x7f040031, 0x7f040032, 0x7f040052, 0x7f040053, 0x7f040054,
        0x7f0400a1, 0x7f040105, 0x7f040109, 0x7f04010a, 0x7f04014c,
        0x7f040159, 0x7f04019f, 0x7f0401a0, 0x7f0401a1, 0x7f0401a2,
        0x7f0401a3, 0x7f0401a4, 0x7f0401a5, 0x7f0401a6, 0x7f0401a7,
        0x7f0401a8, 0x7f0401a9, 0x7f0401aa, 0x7f0401ab, 0x7f0401ad,
        0x7f0401ae, 0x7f0401af, 0x7f0401b0, 0x7f0401b1, 0x7f0401c5,
        0x7f040225, 0x7f040226, 0x7f040227, 0x7f040228, 0x7f040229,
        0x7f04022a, 0x7f04022b, 0x7f04022c, 0x7f04022d, 0x7f04022e,
        0x7f04022f, 0x7f040230, 0x7f040231, 0x7f040232, 0x7f040233,
        0x7f040234, 0x7f040235, 0x7f040236, 0x7f040238, 0x7f040239,
        0x7f04023a, 0x7f04023b, 0x7f04023c, 0x7f04023d, 0x7f04023e,
        0x7f04023f, 0x7f040240, 0x7f040241, 0x7f040242, 0x7f040243,
        0x7f040244, 0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248,
        0x7f040249, 0x7f04024a, 0x7f04024b, 0x7f04024c, 0x7f04024d,
        0x7f04024f, 0x7f040250, 0x7f040251, 0x7f040252, 0x7f040254,
        0x7f040255, 0x7f040256, 0x7f040257, 0x7f040258, 0x7f040259,
        0x7f04025a, 0x7f04025b, 0x7f04025c, 0x7f04025f, 0x7f040263,
        0x7f0402dc, 0x7f0402dd, 0x7f040309, 0x7f040311, 0x7f040316,
        0x7f040328, 0x7f040416, 0x7f040418
    };

    public static final int IDS_39[] = {
        0x7f040212, 0x7f040380
    };

    public static final int IDS_40[] = {
        0x10100b3, 0x7f040220, 0x7f040221, 0x7f040222,
        0x7f040253, 0x7f04025d, 0x7f04025e
    };

    public static final int IDS_41[] = {
        0x7f04003a, 0x7f040133, 0x7f040134, 0x7f040135,
        0x7f040136, 0x7f040137, 0x7f040139, 0x7f04013b,
        0x7f04013c, 0x7f04013d, 0x7f0402b8
    };

    public static final int IDS_42[] = {
        0x7f040038, 0x7f040039, 0x7f040051,
        0x7f0400df, 0x7f04015e, 0x7f0401c1,
        0x7f040368, 0x7f0403e2
    };

    public static final int IDS_43[] = {
        0x7f0400db, 0x7f04016b, 0x7f04018c, 0x7f0401cf, 0x7f04035a,
        0x7f04035e
    };

    public static final int IDS_44[] = {
        0x7f040055, 0x7f040056
    };

    public static final int IDS_45[] = {
        0x101000e, 0x7f04004c,
        0x7f04004d, 0x7f040063,
        0x7f04016b, 0x7f040178,
        0x7f040194, 0x7f040195,
        0x7f0401cf, 0x7f0401d9,
        0x7f0402b1, 0x7f040323,
        0x7f04033c, 0x7f040350,
        0x7f040353, 0x7f04035a,
        0x7f040428
    };

    /**
     * IDS_46 has one element, 0x7f040055, which equals IDS_44[0].
     */
    public static final int IDS_46[] = {
        0x7f040055
    };

    public static final int IDS_47[] = {
        0x7f040209, 0x7f040269
    };

    public static final int IDS_48[] = {
        0x7f0401b4, 0x7f0401b5, 0x7f0401b6, 0x7f0401b7, 0x7f0401b8, 0x7f0401b9,
        0x7f0401ba
    };

    public static final int IDS_49[] = {
        0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f0401b2,
        0x7f0401bb, 0x7f0401bc, 0x7f0401bd, 0x7f04041d
    };

    public static final int IDS_50[] = {
        0x1010109, 0x1010200, 0x7f0401bf
    };

    public static final int IDS_51[] = {
        0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201,
        0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513
    };

    public static final int IDS_52[] = {
        0x10101a5, 0x1010514
    };

    public static final int IDS_53[] = {
        0x7f04002f, 0x7f040060, 0x7f040077, 0x7f04011c,
        0x7f040130, 0x7f0401e8, 0x7f0401e9, 0x7f0401ea,
        0x7f0401eb, 0x7f0402f8, 0x7f04033e, 0x7f04033f,
        0x7f040340, 0x7f040435
    };

    public static final int IDS_54[] = {
        0x7f0402fa, 0x7f0402fc, 0x7f0402fd, 0x7f040300
    };

    public static final int IDS_55[] = {
        0x101031f, 0x1010320, 0x1010321, 0x1010322, 0x1010323, 0x1010324, 0x1010325,
        0x1010326, 0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7f040132,
        0x7f0401c0, 0x7f0402dc, 0x7f0402de, 0x7f040414, 0x7f040416,
        0x7f040418
    };

    /**
     * IDS_56 and IDS_58 both have 21 elements and share their first 16 values. They differ only in
     * the tail: IDS_56 ends 0x7f040437 to 0x7f04043b, and IDS_58 ends 0x7f040436 to 0x7f04043a.
     */
    public static final int IDS_56[] = {
        0x101031f, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326,
        0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7f040132, 0x7f0401c0,
        0x7f0402dc, 0x7f0402de, 0x7f040416, 0x7f040418, 0x7f040437, 0x7f040438,
        0x7f040439, 0x7f04043a, 0x7f04043b
    };

    public static final int IDS_57[] = {
        0x7f040132, 0x7f040159, 0x7f0401c0, 0x7f040210, 0x7f0402de,
        0x7f040309, 0x7f04030b, 0x7f04030c, 0x7f04030d, 0x7f04030e,
        0x7f040362, 0x7f040416
    };

    public static final int IDS_58[] = {
        0x101031f, 0x1010322, 0x1010323, 0x1010324, 0x1010325, 0x1010326,
        0x1010327, 0x1010328, 0x10103fa, 0x1010440, 0x7f040132, 0x7f0401c0,
        0x7f0402dc, 0x7f0402de, 0x7f040416, 0x7f040418, 0x7f040436, 0x7f040437,
        0x7f040438, 0x7f040439, 0x7f04043a
    };

    public static final int IDS_59[] = {
        0x7f0401c0, 0x7f0402de, 0x7f0402df, 0x7f0402e0,
        0x7f0402f0, 0x7f0402f2, 0x7f0402f3, 0x7f04041a,
        0x7f04041b, 0x7f04041c, 0x7f040430, 0x7f040431, 0x7f040432
    };

    public static final int IDS_60[] = {
        0x10100c4, 0x10100f4, 0x10100f5, 0x10100f7,
        0x10100f8, 0x10100f9, 0x10100fa, 0x10103b5,
        0x10103b6, 0x7f040052, 0x7f040053, 0x7f040054,
        0x7f0400a1, 0x7f040109, 0x7f04010a, 0x7f0401c5,
        0x7f040225, 0x7f040226, 0x7f040227, 0x7f040228,
        0x7f040229, 0x7f04022a, 0x7f04022b, 0x7f04022c,
        0x7f04022d, 0x7f04022e, 0x7f04022f, 0x7f040230,
        0x7f040231, 0x7f040232, 0x7f040233, 0x7f040234,
        0x7f040235, 0x7f040236, 0x7f040237, 0x7f040238,
        0x7f040239, 0x7f04023a, 0x7f04023b, 0x7f04023c,
        0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240,
        0x7f040241, 0x7f040242, 0x7f040243, 0x7f040244,
        0x7f040245, 0x7f040246, 0x7f040248, 0x7f040249,
        0x7f04024a, 0x7f04024b, 0x7f04024c, 0x7f04024d,
        0x7f04024e, 0x7f04024f, 0x7f040250, 0x7f040251,
        0x7f040252, 0x7f040254, 0x7f040255, 0x7f040256,
        0x7f040257, 0x7f040258, 0x7f040259, 0x7f04025a,
        0x7f04025b, 0x7f04025c, 0x7f04025f, 0x7f040263,
        0x7f0402b0, 0x7f0402b4, 0x7f0402ba, 0x7f0402be
    };

    public static final int IDS_61[] = {
        0x10100af, 0x10100c4, 0x1010126, 0x1010127, 0x1010128, 0x7f040152,
        0x7f040154, 0x7f0402b5, 0x7f040359
    };

    public static final int IDS_62[] = {
        0x10100b3, 0x10100f4, 0x10100f5, 0x1010181
    };

    public static final int IDS_63[] = {
        0x7f0401ed, 0x7f0401f1
    };

    public static final int IDS_64[] = {
        0x10102ac, 0x10102ad
    };

    /**
     * IDS_65 has four elements, 0x7f040045 to 0x7f040048, all named by IDS_65_INDEX_0 to
     * IDS_65_INDEX_3.
     */
    public static final int IDS_65[] = {
        0x7f040045, 0x7f040046, 0x7f040047, 0x7f040048
    };

    public static final int IDS_66[] = {
        0x7f040290, 0x7f040291, 0x7f040292, 0x7f040293, 0x7f040294
    };

    public static final int IDS_67[] = {
        0x1010220
    };

    public static final int IDS_68[] = {
        0x10100d4, 0x10101b7, 0x10101b8, 0x10101b9,
        0x10101ba, 0x10101e5, 0x7f04004c, 0x7f04004d,
        0x7f040124, 0x7f04016b, 0x7f0401da, 0x7f0401dc,
        0x7f0401dd, 0x7f0401de, 0x7f0401e0, 0x7f0401e1,
        0x7f04033c, 0x7f040350, 0x7f040353, 0x7f040383,
        0x7f040384
    };

    public static final int IDS_69[] = {
        0x7f0400a6, 0x7f04034d, 0x7f040361
    };

    public static final int IDS_70[] = {
        0x101020d, 0x7f040142, 0x7f040143, 0x7f040144,
        0x7f040145, 0x7f0402ec, 0x7f04032e, 0x7f040446, 0x7f040447, 0x7f040448
    };

    public static final int IDS_71[] = {
        0x10101b7, 0x10101b8, 0x10101b9, 0x10101ba, 0x7f0401f9,
        0x7f040202, 0x7f040203, 0x7f04020a, 0x7f04020b, 0x7f04020f
    };

    public static final int IDS_72[] = {
        0x10101e5, 0x7f040092, 0x7f0400a8, 0x7f0400aa, 0x7f0400ab, 0x7f0400ac, 0x7f04033c,
        0x7f040350, 0x7f040353, 0x7f04037d, 0x7f040383, 0x7f040384
    };

    /**
     * IDS_73 and IDS_74 have identical contents, but each has its own position constants and each
     * is its own array.
     */
    public static final int IDS_73[] = {
        0x7f040084, 0x7f040429
    };

    public static final int IDS_74[] = {
        0x7f040084, 0x7f040429
    };

    /**
     * IDS_75 holds exactly 0x7f040350 and 0x7f040353, which are both named. The same pair also
     * appears inside IDS_23, IDS_26, IDS_45, IDS_68, IDS_72, IDS_91, IDS_105 and IDS_120.
     */
    public static final int IDS_75[] = {
        0x7f040350, 0x7f040353
    };

    public static final int IDS_76[] = {
        0x10104b6, 0x101057f, 0x7f040268
    };

    public static final int IDS_77[] = {
        0x1010034, 0x101057f, 0x7f040268
    };

    public static final int IDS_78[] = {
        0x7f0400cf, 0x7f040211
    };

    public static final int IDS_79[] = {
        0x7f0402e6, 0x7f040388, 0x7f0403f5
    };

    public static final int IDS_80[] = {
        0x101000e, 0x10100d0, 0x1010194, 0x10101de, 0x10101df, 0x10101e0
    };

    public static final int IDS_81[] = {
        0x1010002, 0x101000e, 0x10100d0, 0x1010106,
        0x1010194, 0x10101de, 0x10101df, 0x10101e1,
        0x10101e2, 0x10101e3, 0x10101e4, 0x10101e5,
        0x101026f, 0x7f040010, 0x7f040024, 0x7f040026,
        0x7f04002e, 0x7f04010d, 0x7f0401e0, 0x7f0401e1,
        0x7f0402ef, 0x7f040357, 0x7f040407
    };

    public static final int IDS_82[] = {
        0x10100ae, 0x101012c, 0x101012d, 0x101012e,
        0x101012f, 0x1010130, 0x1010131, 0x7f040322,
        0x7f040385
    };

    public static final int IDS_83[] = {
        0x7f0402bf, 0x7f0402c0, 0x7f0402c1, 0x7f0402c2,
        0x7f0402c3, 0x7f0402c4
    };

    public static final int IDS_84[] = {
        0x7f040031, 0x7f040032, 0x7f040159,
        0x7f0402db, 0x7f0402dd, 0x7f040309,
        0x7f040326, 0x7f040327, 0x7f040328, 0x7f040416
    };

    public static final int IDS_85[] = {
        0x7f0402f1, 0x7f0402f4
    };

    public static final int IDS_86[] = {
        0x7f040035, 0x7f040131, 0x7f04021d, 0x7f0402c5,
        0x7f0402dc, 0x7f04035b
    };

    public static final int IDS_87[] = {
        0x7f040146, 0x7f04021e
    };

    public static final int IDS_88[] = {
        0x7f0403b1, 0x7f0403b2, 0x7f0403b3
    };

    public static final int IDS_89[] = {
        0x7f04004c, 0x7f04016b, 0x7f0401f8, 0x7f0401fd,
        0x7f0401fe, 0x7f040201, 0x7f04020d, 0x7f04020e,
        0x7f04020f, 0x7f040215, 0x7f0402b6
    };

    public static final int IDS_90[] = {
        0x7f0401c8, 0x7f0402b7
    };

    /**
     * IDS_91 has 23 elements. IDS_91[7], reached through IDS_91_INDEX_7, is 0x7f0401fc.
     */
    public static final int IDS_91[] = {
        0x10100d4, 0x10100dd, 0x101011f, 0x7f04016b,
        0x7f0401c8, 0x7f0401f8, 0x7f0401fa, 0x7f0401fc,
        0x7f0401fd, 0x7f0401fe, 0x7f0401ff, 0x7f040202,
        0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206,
        0x7f040207, 0x7f040208, 0x7f04020c, 0x7f04020f,
        0x7f0402b6, 0x7f040350, 0x7f040353
    };

    public static final int IDS_92[] = {
        0x7f0400cc, 0x7f0403af
    };

    public static final int IDS_93[] = {
        0x7f04003b, 0x7f040156, 0x7f040157, 0x7f040158,
        0x7f040267, 0x7f0402ac, 0x7f0402b3, 0x7f0402e1, 0x7f0402ea, 0x7f0402f6,
        0x7f04033d, 0x7f04036c, 0x7f04036d, 0x7f04036e, 0x7f04036f, 0x7f040370,
        0x7f040408, 0x7f040409, 0x7f04040a
    };

    public static final int IDS_94[] = {
        0x1010176, 0x10102c9, 0x7f0402f7
    };

    public static final int IDS_95[] = {
        0x7f04037a
    };

    public static final int IDS_96[] = {
        0x10100dc, 0x101031f, 0x7f040247, 0x7f0402dc, 0x7f040433
    };

    public static final int IDS_97[] = {
        0x7f0402a7
    };

    public static final int IDS_98[] = {
        0x7f0402bc, 0x7f04042b
    };

    public static final int IDS_99[] = {
        0x7f0402f9, 0x7f0402ff
    };

    public static final int IDS_100[] = {
        0x10100c4, 0x10100eb, 0x10100f1, 0x7f040196, 0x7f040197, 0x7f040198,
        0x7f040199, 0x7f04019a, 0x7f04021f, 0x7f04033b, 0x7f040367, 0x7f040372
    };

    public static final int IDS_101[] = {
        0x7f0401f5
    };

    public static final int IDS_102[] = {
        0x7f04005c
    };

    public static final int IDS_103[] = {
        0x10100da, 0x101011f, 0x1010220, 0x1010264, 0x7f0400d1, 0x7f040104, 0x7f040148,
        0x7f0401c3, 0x7f0401e2, 0x7f04021c, 0x7f040329, 0x7f04032a, 0x7f040347,
        0x7f040348, 0x7f040386, 0x7f04038f, 0x7f040434
    };

    public static final int IDS_104[] = {
        0x7f04011f, 0x7f040120, 0x7f040121,
        0x7f040122, 0x7f040123, 0x7f040125,
        0x7f040126, 0x7f040127, 0x7f040128,
        0x7f040129
    };
    /**
     * IDS_105 has 11 elements. Its first seven values, 0x7f040114 to 0x7f04011a, are all named.
     */
    public static final int IDS_105[] = {
        0x7f040114, 0x7f040115, 0x7f040116, 0x7f040117,
        0x7f040118, 0x7f040119, 0x7f04011a, 0x7f040350, 0x7f040353,
        0x7f040383, 0x7f040384
    };

    public static final int IDS_106[] = {
        0x101000e, 0x1010024, 0x1010146, 0x10102de, 0x10102df, 0x7f0401c6, 0x7f0401c7, 0x7f040213, 0x7f040214,
        0x7f0403e3, 0x7f0403e4, 0x7f0403e5, 0x7f0403e6, 0x7f0403e7, 0x7f0403eb, 0x7f0403ec, 0x7f0403ed, 0x7f0403f1,
        0x7f04040c, 0x7f04040d, 0x7f04040e, 0x7f040410
    };

    public static final int IDS_107[] = {
        0x7f040364, 0x7f040365, 0x7f040366
    };

    public static final int IDS_108[] = {
        0x101011f, 0x7f040025, 0x7f040033, 0x7f040049, 0x7f04004c,
        0x7f04004d, 0x7f04016b, 0x7f0402ad
    };

    public static final int IDS_109[] = {
        0x10100b2, 0x1010176, 0x101017b, 0x1010262, 0x7f04031d
    };

    public static final int IDS_110[] = {
        0x10100d0, 0x7f04010b
    };

    public static final int IDS_111[] = {
        0x101011c, 0x1010194, 0x1010195, 0x1010196, 0x101030c, 0x101030d
    };

    /**
     * IDS_112 holds one value, 0x1010199, which is also IDS_9[1] and IDS_10[0].
     */
    public static final int IDS_112[] = {
        0x1010199
    };

    public static final int IDS_113[] = {
        0x7f040149
    };

    public static final int IDS_114[] = {
        0x1010124, 0x1010125, 0x1010142,
        0x7f04035c, 0x7f04036b, 0x7f040390,
        0x7f040391, 0x7f040393, 0x7f0403e8,
        0x7f0403e9, 0x7f0403ea, 0x7f04040b,
        0x7f040412, 0x7f040413
    };

    public static final int IDS_115[] = {
        0x7f040429
    };

    public static final int IDS_116[] = {
        0x1010002, 0x10100f2, 0x101014f
    };

    /**
     * IDS_117 has 26 elements. Its constants run 0 to 25, so every position is named.
     */
    public static final int IDS_117[] = {
        0x7f040394, 0x7f040395, 0x7f040396,
        0x7f040397, 0x7f040398, 0x7f040399,
        0x7f04039a, 0x7f04039b, 0x7f04039c,
        0x7f04039d, 0x7f04039e, 0x7f04039f,
        0x7f0403a0, 0x7f0403a1, 0x7f0403a2,
        0x7f0403a3, 0x7f0403a4, 0x7f0403a5,
        0x7f0403a6, 0x7f0403a7, 0x7f0403a8,
        0x7f0403a9, 0x7f0403aa, 0x7f0403ac,
        0x7f0403ad, 0x7f0403ae
    };

    /**
     * IDS_118 has 16 elements. Its constants cover positions 0 to 10, 12 and 14.
     */
    public static final int IDS_118[] = {
        0x1010095, 0x1010096, 0x1010097, 0x1010098, 0x101009a, 0x101009b, 0x1010161,
        0x1010162, 0x1010163, 0x1010164, 0x10103ac, 0x1010585, 0x7f0401b3, 0x7f0401bc,
        0x7f0403b4, 0x7f0403d6
    };

    public static final int IDS_119[] = {
        0x7f0403d4
    };

    /**
     * IDS_120 has 65 elements, indexed 0 to 64. For example, IDS_120_INDEX_44 reads 0x7f040304 and
     * IDS_120_INDEX_64 reads 0x7f04038e.
     */
    public static final int IDS_120[] = {
        0x101000e, 0x101009a, 0x101011f, 0x101013f, 0x1010150,
        0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f040070,
        0x7f040071, 0x7f040072, 0x7f040073, 0x7f040074, 0x7f040075,
        0x7f040076, 0x7f04012a, 0x7f04012b, 0x7f04012c, 0x7f04012d,
        0x7f04012e, 0x7f04012f, 0x7f040170, 0x7f040171, 0x7f040172,
        0x7f040173, 0x7f040174, 0x7f040175, 0x7f04017a, 0x7f04017b,
        0x7f04017c, 0x7f04017d, 0x7f04017e, 0x7f04017f, 0x7f040180,
        0x7f040184, 0x7f0401ca, 0x7f0401cb, 0x7f0401cc, 0x7f0401cd,
        0x7f0401d2, 0x7f0401d3, 0x7f0401d4, 0x7f0401d5, 0x7f040304,
        0x7f040305, 0x7f040306, 0x7f040307, 0x7f040308, 0x7f040312,
        0x7f040313, 0x7f040314, 0x7f04031f, 0x7f040320, 0x7f040321,
        0x7f040350, 0x7f040353, 0x7f040375, 0x7f040376, 0x7f040377,
        0x7f040378, 0x7f040379, 0x7f04038c, 0x7f04038d, 0x7f04038e
    };

    /**
     * IDS_121 has three elements, 0x1010034, 0x7f040176 and 0x7f040177, each named by an IDS_121
     * constant.
     */
    public static final int IDS_121[] = {
        0x1010034, 0x7f040176,
        0x7f040177
    };

    public static final int IDS_122[] = {
        0x10100af, 0x1010140, 0x7f04007e, 0x7f0400d9, 0x7f0400da,
        0x7f04010e, 0x7f04010f, 0x7f040110, 0x7f040111, 0x7f040112, 0x7f040113,
        0x7f04027b, 0x7f04027c, 0x7f0402ae, 0x7f0402b6, 0x7f0402e4, 0x7f0402e5,
        0x7f04031d, 0x7f040387, 0x7f040389, 0x7f04038a, 0x7f0403f4, 0x7f0403f8,
        0x7f0403f9, 0x7f0403fa, 0x7f0403fb, 0x7f0403fc, 0x7f0403fd, 0x7f0403fe,
        0x7f0403ff
    };

    public static final int IDS_123[] = {
        0x1010034, 0x10100d5, 0x10100f6,
        0x101013f, 0x1010140, 0x101014f, 0x7f04004c
    };

    public static final int IDS_124[] = {
        0x1010320, 0x1010321, 0x1010322, 0x1010323,
        0x1010324, 0x1010325, 0x1010326, 0x1010327,
        0x1010328, 0x10103fa, 0x1010440, 0x7f040414
    };

    public static final int IDS_125[] = {
        0x10100d0, 0x7f040042, 0x7f040107,
        0x7f040108, 0x7f040167, 0x7f04021e,
        0x7f0402d9, 0x7f040309, 0x7f040373,
        0x7f040415, 0x7f040417
    };

    public static final int IDS_126[] = {
        0x7f04010b, 0x7f040337, 0x7f040338,
        0x7f040339, 0x7f04033a
    };

    public static final int IDS_127[] = {
        0x1010000, 0x10100da, 0x7f0402fb, 0x7f0402fe, 0x7f0403e0
    };

    public static final int IDS_128[] = {
        0x10100d4, 0x7f04004c, 0x7f04004d
    };

    public static final int IDS_129[] = {
        0x10100c4
    };

    /**
     * IDS_130 is the last array. No constant names a position in IDS_122 through IDS_130, so reads
     * from them need literal indexes within each array's length.
     */
    public static final int IDS_130[] = {
        0x10100d0, 0x10100f2, 0x10100f3
    };
}
