package app.account;

/**
 * Every field is a blank final assigned once in the static block. Callers read them at run time,
 * so they are not inlined and cannot be used as switch case labels or annotation values.
 */
public final class ResourceIds {
	
	public static final int resourceA; 
	public static final int resourceA0; 
	public static final int resourceA1; 
	
	public static final int resourceB; 
	public static final int resourceB0; 
	public static final int resourceB1;

	public static final int resourceC; 
	public static final int resourceC0; 
	public static final int resourceC1;

	public static final int resourceD; 
	public static final int resourceD0; 
	public static final int resourceD1;
 
	public static final int resourceE; 
	public static final int resourceE0; 
	public static final int resourceE1;

	public static final int resourceF; 
	public static final int resourceF0; 
	public static final int resourceF1;

	public static final int resourceG; 
	public static final int resourceG0; 
	public static final int resourceG1;

	public static final int resourceH; 
	public static final int resourceH0; 
	public static final int resourceH1;

	public static final int resourceI; 
	public static final int resourceI0; 
	public static final int resourceI1;

	public static final int resourceJ; 
	public static final int resourceJ0; 
	public static final int resourceJ1;

	public static final int resourceK; 
	public static final int resourceK0; 
	public static final int resourceK1;

	public static final int resourceL; 
	public static final int resourceL0; 
	public static final int resourceL1;

	public static final int resourceM; 
	public static final int resourceM0; 
	public static final int resourceM1;

	public static final int resourceN; 
	public static final int resourceN0; 
	public static final int resourceN1;

	public static final int resourceO; 
	public static final int resourceO0; 
	public static final int resourceO1;
	
	public static final int resourceP; 
	public static final int resourceP0; 
	public static final int resourceP1;
	
	public static final int resourceQ; 
	public static final int resourceQ0; 
	public static final int resourceQ1;

	public static final int resourceR; 
	public static final int resourceR0; 
	public static final int resourceR1;

	public static final int resourceS; 
	public static final int resourceS0; 
	public static final int resourceS1;

	public static final int resourceT; 
	public static final int resourceT0; 
	public static final int resourceT1;

	public static final int resourceU; 
	public static final int resourceU0; 
	public static final int resourceU1;

	public static final int resourceV; 
	public static final int resourceV0; 
	public static final int resourceV1;

	/**
	 * From W to Z the uppercase groups have no "1" field, unlike the letters before them.
	 */
	public static final int resourceW; 
	public static final int resourceW0; 

	public static final int resourceX; 
	public static final int resourceX0; 

	public static final int resourceY; 
	public static final int resourceY0; 
	
	public static final int resourceZ; 
	public static final int resourceZ0; 

	public static final int resourceLowerA; 
	public static final int resourceLowerA0; 
	public static final int resourceLowerA1; 
	
	public static final int resourceLowerB; 
	public static final int resourceLowerB0; 
	public static final int resourceLowerB1;
	
	public static final int resourceLowerC; 
	public static final int resourceLowerC0; 
	public static final int resourceLowerC1;

	public static final int resourceLowerD; 
	public static final int resourceLowerD0; 
	public static final int resourceLowerD1;

	public static final int resourceLowerE; 
	public static final int resourceLowerE0; 
	public static final int resourceLowerE1;

	public static final int resourceLowerF; 
	public static final int resourceLowerF0; 
	public static final int resourceLowerF1;

	public static final int resourceLowerG; 
	public static final int resourceLowerG0; 
	public static final int resourceLowerG1;

	public static final int resourceLowerH; 
	public static final int resourceLowerH0; 
	public static final int resourceLowerH1;

	public static final int resourceLowerI; 
	public static final int resourceLowerI0; 
	public static final int resourceLowerI1;

	public static final int resourceLowerJ; 
	public static final int resourceLowerJ0; 
	public static final int resourceLowerJ1;

	public static final int resourceLowerK; 
	public static final int resourceLowerK0; 
	public static final int resourceLowerK1;

	public static final int resourceLowerL; 
	public static final int resourceLowerL0; 
	public static final int resourceLowerL1;

	public static final int resourceLowerM; 
	public static final int resourceLowerM0; 
	public static final int resourceLowerM1;

	public static final int resourceLowerN; 
	public static final int resourceLowerN0; 
	public static final int resourceLowerN1;

	public static final int resourceLowerO; 
	public static final int resourceLowerO0; 
	public static final int resourceLowerO1;
	
	public static final int resourceLowerP; 
	public static final int resourceLowerP0; 
	public static final int resourceLowerP1;
	
	public static final int resourceLowerQ; 
	public static final int resourceLowerQ0; 
	public static final int resourceLowerQ1; 

	public static final int resourceLowerR; 
	public static final int resourceLowerR0; 
	public static final int resourceLowerR1;

	public static final int resourceLowerS; 
	public static final int resourceLowerS0; 
	public static final int resourceLowerS1;
	
	public static final int resourceLowerT; 
	public static final int resourceLowerT0; 
	public static final int resourceLowerT1; 

	public static final int resourceLowerU; 
	public static final int resourceLowerU0; 
	public static final int resourceLowerU1;
	
	public static final int resourceLowerV; 
	public static final int resourceLowerV0; 
	public static final int resourceLowerV1;
	
	public static final int resourceLowerW; 
	public static final int resourceLowerW0; 
	public static final int resourceLowerW1;
	
	public static final int resourceLowerX; 
	public static final int resourceLowerX0; 
	public static final int resourceLowerX1;
	
	public static final int resourceLowerY; 
	public static final int resourceLowerY0; 
	public static final int resourceLowerY1;
	
	public static final int resourceLowerZ; 
	public static final int resourceLowerZ0; 
	public static final int resourceLowerZ1;

	
	static {
		
		// Every field declared above must be assigned here exactly once, or the class does not
		// compile.
		resourceA = 2131231253;
		resourceA0 = 2131231575;
		resourceA1 = 2131231629;
		resourceB = 2131231254;
		resourceB0 = 2131231576;
		resourceB1 = 2131231630;
		resourceC = 2131231255;
		resourceC0 = 2131231577;
		resourceC1 = 2131231631;
		resourceD = 2131231260;
		resourceD0 = 2131231578;
		resourceD1 = 2131231632;
		resourceE = 2131231264;
		resourceE0 = 2131231579;
		resourceE1 = 2131231633;
		resourceF = 2131231265;
		resourceF0 = 2131231580;
		resourceF1 = 2131231634;
		resourceG = 2131231293;
		resourceG0 = 2131231581;
		resourceG1 = 2131231638;
		resourceH = 2131231294;
		resourceH0 = 2131231582;
		resourceH1 = 2131231648;
		resourceI = 2131231295;
		resourceI0 = 2131231583;
		resourceI1 = 2131231650;
		resourceJ = 2131231296;
		resourceJ0 = 2131231584;
		resourceJ1 = 2131231651;
		resourceK = 2131231298;
		resourceK0 = 2131231585;
		resourceK1 = 2131231652;
		resourceL = 2131231299;
		resourceL0 = 2131231586;
		resourceL1 = 2131231653;
		resourceM = 2131231302;
		resourceM0 = 2131231587;
		resourceM1 = 2131231654;
		resourceN = 2131231303;
		resourceN0 = 2131231588;
		resourceN1 = 2131231655;
		resourceO = 2131231304;
		resourceO0 = 2131231589;
		resourceO1 = 2131231657;
		resourceP = 2131231306;
		resourceP0 = 2131231590;
		resourceP1 = 2131231658;
		resourceQ = 2131231307;
		resourceQ0 = 2131231591;
		resourceQ1 = 2131231659;
		resourceR = 2131231309;
		resourceR0 = 2131231592;
		resourceR1 = 2131231660;
		resourceS = 2131231310;
		resourceS0 = 2131231593;
		resourceS1 = 2131231661;
		resourceT = 2131231312;
		resourceT0 = 2131231594;
		resourceT1 = 2131231693;
		resourceU = 2131231317;
		resourceU0 = 2131231595;
		resourceU1 = 2131231696;
		resourceV = 2131231318;
		resourceV0 = 2131231596;
		resourceV1 = 2131231697;
		resourceW = 2131231319;
		resourceW0 = 2131231597;
		resourceX = 2131231320;
		resourceX0 = 2131231598;
		resourceY = 2131231321;
		resourceY0 = 2131231599;
		resourceZ = 2131231322;
		resourceZ0 = 2131231600;

		// The lowercase plain group runs from 2131230808 to 2131231252, below every uppercase
		// value.
		resourceLowerA = 2131230808;
		resourceLowerA0 = 2131231332;
		resourceLowerA1 = 2131231601;
		resourceLowerB = 2131230858;
		resourceLowerB0 = 2131231333;
		resourceLowerB1 = 2131231602;
		resourceLowerC = 2131230971;
		resourceLowerC0 = 2131231336;
		resourceLowerC1 = 2131231603;
		resourceLowerD = 2131230976;
		resourceLowerD0 = 2131231351;
		resourceLowerD1 = 2131231605;
		resourceLowerE = 2131230979;
		resourceLowerE0 = 2131231469;
		resourceLowerE1 = 2131231606;
		resourceLowerF = 2131230990;
		resourceLowerF0 = 2131231470;
		resourceLowerF1 = 2131231608;
		resourceLowerG = 2131230995;
		resourceLowerG0 = 2131231488;
		resourceLowerG1 = 2131231609;
		resourceLowerH = 2131230997;
		resourceLowerH0 = 2131231489;
		resourceLowerH1 = 2131231610;
		resourceLowerI = 2131231000;
		resourceLowerI0 = 2131231492;
		resourceLowerI1 = 2131231611;
		resourceLowerJ = 2131231001;
		resourceLowerJ0 = 2131231558;
		resourceLowerJ1 = 2131231612;
		resourceLowerK = 2131231116;
		resourceLowerK0 = 2131231559;
		resourceLowerK1 = 2131231613;
		resourceLowerL = 2131231129;
		resourceLowerL0 = 2131231560;
		resourceLowerL1 = 2131231614;
		resourceLowerM = 2131231182;
		resourceLowerM0 = 2131231561;
		resourceLowerM1 = 2131231615;
		resourceLowerN = 2131231183;
		resourceLowerN0 = 2131231562;
		resourceLowerN1 = 2131231616;
		resourceLowerO = 2131231184;
		resourceLowerO0 = 2131231563;
		resourceLowerO1 = 2131231617;
		resourceLowerP = 2131231208;
		resourceLowerP0 = 2131231564;
		resourceLowerP1 = 2131231618;
		resourceLowerQ = 2131231209;
		resourceLowerQ0 = 2131231565;
		resourceLowerQ1 = 2131231619;
		resourceLowerR = 2131231222;
		resourceLowerR0 = 2131231566;
		resourceLowerR1 = 2131231620;
		resourceLowerS = 2131231225;
		resourceLowerS0 = 2131231567;
		resourceLowerS1 = 2131231621;
		resourceLowerT = 2131231226;
		resourceLowerT0 = 2131231568;
		resourceLowerT1 = 2131231622;
		resourceLowerU = 2131231232;
		resourceLowerU0 = 2131231569;
		resourceLowerU1 = 2131231623;
		resourceLowerV = 2131231233;
		resourceLowerV0 = 2131231570;
		resourceLowerV1 = 2131231624;
		resourceLowerW = 2131231249;
		resourceLowerW0 = 2131231571;
		resourceLowerW1 = 2131231625;
		resourceLowerX = 2131231250;
		resourceLowerX0 = 2131231572;
		resourceLowerX1 = 2131231626;
		resourceLowerY = 2131231251;
		resourceLowerY0 = 2131231573;
		resourceLowerY1 = 2131231627;
		resourceLowerZ = 2131231252;
		resourceLowerZ0 = 2131231574;
		resourceLowerZ1 = 2131231628;

	}
	
}
