/*
 * Holds integer constants for drawables and related resources. The first part is fixed literals
 * grouped by letter; the second reads named entries of the generated R.drawable class. All fields
 * are blank finals assigned once in the static block. Because of that, none is a compile-time
 * constant, and reading any one of them runs the whole block.
 */
package app.account;

public final class ResourceIds {
	
	/**
	 * Upper-case groups come in threes (base, 0 and 1) from A to V. The W to Z groups stop at the
	 * 0 suffix.
	 */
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
	 * From W onward there is no 1 suffix, so no resourceW1 through resourceZ1 exist.
	 */
	public static final int resourceW; 
	public static final int resourceW0; 

	public static final int resourceX; 
	public static final int resourceX0; 

	public static final int resourceY; 
	public static final int resourceY0; 
	
	public static final int resourceZ; 
	public static final int resourceZ0; 

	/**
	 * Lower-case groups have all three fields for every letter a to z.
	 */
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
	/**
	 * The upper-case names read drawables without a suffix, such as banheiro. The camelCase Icon,
	 * Label and IconAlt fields below read separate suffixed drawables, such as banheiro_icon. A
	 * BANHEIRO value therefore cannot stand in for banheiroIcon.
	 */
	public final static int ACHADOS_E_PERDIDOS;
	public final static int ALIMENTACAO;
	public final static int AMBULATORIO;
	public final static int BANHEIRO;
	public final static int BANHEIRO_DEFICIENTE;
	public final static int BANHEIRO_FEMININO;
	public final static int BANHEIRO_MASCULINO;
	public final static int BICICLETARIO;
	public final static int CAIXA_ELETRONICO;
	public final static int ELEVADOR;
	public final static int ESCADA;
	public final static int ESCADA_DE_EMERGENCIA;
	public final static int ESCADA_ROLANTE;
	public final static int ESCADA_ROLANTE_DESCENDO;
	public final static int ESCADA_ROLANTE_SUBINDO;
	public final static int ESTACIONAMENTO_VIP;
	public final static int FRALDARIO;
	public final static int GUICHE_ESTACIONAMENTO;
	public final static int LOJA;
	/**
	 * NOTIFICATION_ICON and notificationIcon both read R.drawable.notification_icon, so the two
	 * always hold the same value.
	 */
	public final static int NOTIFICATION_ICON;
	public final static int PONTO_DE_TAXI;
	public final static int PRACA_DE_ALIMENTACAO;
	public final static int SAC;
	public final static int SAIDA;
	public final static int SAIDA_DE_EMERGENCIA;
	public final static int VISTA_PANORAMICA;
	/**
	 * Most places come as an Icon and Label pair, and most menu sections as an Icon and IconAlt
	 * pair. Each field of a pair reads its own drawable.
	 */
	public final static int achadosEPerdidosIcon;
	public final static int achadosEPerdidosLabel;
	public final static int alimentacaoIcon;
	public final static int alimentacaoIconAlt;
	public final static int ambulatorioIcon;
	public final static int ambulatorioLabel;
	public final static int badgeIcon;
	public final static int banheiroDeficienteIcon;
	public final static int banheiroDeficienteLabel;
	public final static int banheiroFemininoIcon;
	public final static int banheiroFemininoLabel;
	public final static int banheiroIcon;
	public final static int banheiroLabel;
	public final static int banheiroMasculinoIcon;
	public final static int banheiroMasculinoLabel;
	public final static int bicicletarioIcon;
	public final static int bicicletarioLabel;
	public final static int caixaEletronicoIcon;
	public final static int caixaEletronicoLabel;
	public final static int defaultBadge;
	public final static int destaquesIcon;
	public final static int destaquesIconAlt;
	public final static int distanceIcon;
	public final static int drawableFavoritoAtivo;
	public final static int drawableFavoritoInativo;
	public final static int drawableFundoImagem;
	public final static int drawableImagemPadrao;
	public final static int drawableImagemPadraoAlternativa;
	public final static int drawableVitrine;
	public final static int drawableVitrineAlternativa;
	public final static int drawer_shadow;
	public final static int elevadorIcon;
	public final static int elevadorLabel;
	public final static int email;
	public final static int escadaDeEmergenciaIcon;
	public final static int escadaDeEmergenciaLabel;
	public final static int escadaIcon;
	public final static int escadaLabel;
	public final static int escadaRolanteDescendoIcon;
	public final static int escadaRolanteDescendoLabel;
	public final static int escadaRolanteIcon;
	public final static int escadaRolanteLabel;
	public final static int escadaRolanteSubindoIcon;
	public final static int escadaRolanteSubindoLabel;
	public final static int espetaculosHeaderBackground;
	public final static int espetaculosIcon;
	public final static int espetaculosIconAlt;
	public final static int estacionamentoIcon;
	public final static int estacionamentoIconAlt;
	public final static int estacionamentoVipIcon;
	public final static int estacionamentoVipLabel;
	public final static int eventosHeaderBackground;
	public final static int eventosIcon;
	public final static int eventosIconAlt;
	public final static int favoriteBadge;
	public final static int favoriteOff;
	public final static int favoriteOn;
	public final static int favoritosHeaderBackground;
	public final static int favoritosIcon;
	public final static int favoritosIconAlt;
	public final static int featuredIcon;
	public final static int filmesIcon;
	public final static int filmesIconAlt;
	public final static int fraldarioIcon;
	public final static int fraldarioLabel;
	public final static int fundoCabecalhoAlimentacao;
	public final static int fundoCabecalhoMeusCupons;
	public final static int fundo_cadastrar_conta;
	public final static int guicheEstacionamentoIcon;
	public final static int guicheEstacionamentoLabel;
	public final static int iconeAbrirSessao;
	public final static int iconeFecharSessao;
	public final static int iconeIniciarPolling;
	public final static int iconeLimparCache;
	public final static int icone_cupom_instantaneo;
	public final static int icone_nepos;
	public final static int imagemPadraoAlternativa;
	public final static int imagemPadraoLoja;
	public final static int itemBackground;
	public final static int link;
	public final static int lojasIcon;
	public final static int lojasIconAlt;
	public final static int menu_header_background;
	public final static int midiasSociaisIcon;
	public final static int midiasSociaisIconAlt;
	public final static int notaApprovedIcon;
	public final static int notaRejectedIcon;
	public final static int noticiasIcon;
	public final static int noticiasIconAlt;
	public final static int notificationIcon;
	public final static int phone;
	public final static int placeholder_cupom;
	public final static int plantaIcon;
	public final static int plantaIconAlt;
	public final static int pontoDeTaxiIcon;
	public final static int pontoDeTaxiLabel;
	public final static int pracaDeAlimentacaoIcon;
	public final static int pracaDeAlimentacaoLabel;
	public final static int promocoesIcon;
	public final static int promocoesIconAlt;
	public final static int qrCodeIcon;
	public final static int qrCodeIconAlt;
	public final static int regularIcon;
	public final static int restaurantInfoBackground;
	public final static int restaurantMarker;
	public final static int sacIcon;
	public final static int sacLabel;
	public final static int saidaDeEmergenciaIcon;
	public final static int saidaDeEmergenciaLabel;
	public final static int saidaIcon;
	public final static int saidaLabel;
	public final static int shoppingIcon;
	public final static int shoppingIconAlt;
	public final static int sobreIcon;
	public final static int sobreIconAlt;
	public final static int statementHeader;
	public final static int storeInfoBackground;
	/**
	 * Reads R.drawable.store_marker. LayoutIds has a field of the same name that reads
	 * R.layout.store_marker, so code using both must qualify the class.
	 */
	public final static int storeMarker;
	public final static int unavailableIcon;
	public final static int vistaPanoramicaIcon;
	public final static int vistaPanoramicaLabel;
	public final static int whatsapp;


	
	static {
		
		// These literals are fixed in source. Within each series (base, 0 and 1) each value is
		// larger than the one before it.
		resourceA = 2131231253;
		// The A0 to Z0 values run without gaps from 2131231575 to 2131231600, which is 26
		// consecutive values for 26 letters.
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
		// From W onward only base and 0 values are assigned, matching the declarations.
		resourceW = 2131231319;
		resourceW0 = 2131231597;
		resourceX = 2131231320;
		resourceX0 = 2131231598;
		resourceY = 2131231321;
		resourceY0 = 2131231599;
		resourceZ = 2131231322;
		resourceZ0 = 2131231600;

		// All lower-case base values lie below resourceA. resourceLowerZ is 2131231252, one less
		// than resourceA at 2131231253.
		resourceLowerA = 2131230808;
		resourceLowerA0 = 2131231332;
		// The lower-case 1 series starts at 2131231601, right after resourceZ0 at 2131231600.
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

		// These read R.drawable during class initialisation, so they follow whatever values the
		// build generates for those entries.
		ACHADOS_E_PERDIDOS = br.com.ralratro.mobitsplaza.R.drawable.achados_e_perdidos;
		ALIMENTACAO = br.com.ralratro.mobitsplaza.R.drawable.alimentacao;
		AMBULATORIO = br.com.ralratro.mobitsplaza.R.drawable.ambulatorio;
		BANHEIRO = br.com.ralratro.mobitsplaza.R.drawable.banheiro;
		BANHEIRO_DEFICIENTE = br.com.ralratro.mobitsplaza.R.drawable.banheiro_deficiente;
		BANHEIRO_FEMININO = br.com.ralratro.mobitsplaza.R.drawable.banheiro_feminino;
		BANHEIRO_MASCULINO = br.com.ralratro.mobitsplaza.R.drawable.banheiro_masculino;
		BICICLETARIO = br.com.ralratro.mobitsplaza.R.drawable.bicicletario;
		CAIXA_ELETRONICO = br.com.ralratro.mobitsplaza.R.drawable.caixa_eletronico;
		ELEVADOR = br.com.ralratro.mobitsplaza.R.drawable.elevador;
		ESCADA = br.com.ralratro.mobitsplaza.R.drawable.escada;
		ESCADA_DE_EMERGENCIA = br.com.ralratro.mobitsplaza.R.drawable.escada_de_emergencia;
		ESCADA_ROLANTE = br.com.ralratro.mobitsplaza.R.drawable.escada_rolante;
		ESCADA_ROLANTE_DESCENDO = br.com.ralratro.mobitsplaza.R.drawable.escada_rolante_descendo;
		ESCADA_ROLANTE_SUBINDO = br.com.ralratro.mobitsplaza.R.drawable.escada_rolante_subindo;
		ESTACIONAMENTO_VIP = br.com.ralratro.mobitsplaza.R.drawable.estacionamento_vip;
		FRALDARIO = br.com.ralratro.mobitsplaza.R.drawable.fraldario;
		GUICHE_ESTACIONAMENTO = br.com.ralratro.mobitsplaza.R.drawable.guiche_estacionamento;
		LOJA = br.com.ralratro.mobitsplaza.R.drawable.loja;
		// Reads the same entry as notificationIcon further down.
		NOTIFICATION_ICON = br.com.ralratro.mobitsplaza.R.drawable.notification_icon;
		PONTO_DE_TAXI = br.com.ralratro.mobitsplaza.R.drawable.ponto_de_taxi;
		PRACA_DE_ALIMENTACAO = br.com.ralratro.mobitsplaza.R.drawable.praca_de_alimentacao;
		SAC = br.com.ralratro.mobitsplaza.R.drawable.sac;
		SAIDA = br.com.ralratro.mobitsplaza.R.drawable.saida;
		SAIDA_DE_EMERGENCIA = br.com.ralratro.mobitsplaza.R.drawable.saida_de_emergencia;
		VISTA_PANORAMICA = br.com.ralratro.mobitsplaza.R.drawable.vista_panoramica;
		achadosEPerdidosIcon = br.com.ralratro.mobitsplaza.R.drawable.achados_e_perdidos_icon;
		achadosEPerdidosLabel = br.com.ralratro.mobitsplaza.R.drawable.achados_e_perdidos_label;
		alimentacaoIcon = br.com.ralratro.mobitsplaza.R.drawable.alimentacao_icon;
		alimentacaoIconAlt = br.com.ralratro.mobitsplaza.R.drawable.alimentacao_icon_alt;
		ambulatorioIcon = br.com.ralratro.mobitsplaza.R.drawable.ambulatorio_icon;
		ambulatorioLabel = br.com.ralratro.mobitsplaza.R.drawable.ambulatorio_label;
		badgeIcon = br.com.ralratro.mobitsplaza.R.drawable.badge_icon;
		banheiroDeficienteIcon = br.com.ralratro.mobitsplaza.R.drawable.banheiro_deficiente_icon;
		banheiroDeficienteLabel = br.com.ralratro.mobitsplaza.R.drawable.banheiro_deficiente_label;
		banheiroFemininoIcon = br.com.ralratro.mobitsplaza.R.drawable.banheiro_feminino_icon;
		banheiroFemininoLabel = br.com.ralratro.mobitsplaza.R.drawable.banheiro_feminino_label;
		banheiroIcon = br.com.ralratro.mobitsplaza.R.drawable.banheiro_icon;
		banheiroLabel = br.com.ralratro.mobitsplaza.R.drawable.banheiro_label;
		banheiroMasculinoIcon = br.com.ralratro.mobitsplaza.R.drawable.banheiro_masculino_icon;
		banheiroMasculinoLabel = br.com.ralratro.mobitsplaza.R.drawable.banheiro_masculino_label;
		bicicletarioIcon = br.com.ralratro.mobitsplaza.R.drawable.bicicletario_icon;
		bicicletarioLabel = br.com.ralratro.mobitsplaza.R.drawable.bicicletario_label;
		caixaEletronicoIcon = br.com.ralratro.mobitsplaza.R.drawable.caixa_eletronico_icon;
		caixaEletronicoLabel = br.com.ralratro.mobitsplaza.R.drawable.caixa_eletronico_label;
		defaultBadge = br.com.ralratro.mobitsplaza.R.drawable.default_badge;
		destaquesIcon = br.com.ralratro.mobitsplaza.R.drawable.destaques_icon;
		destaquesIconAlt = br.com.ralratro.mobitsplaza.R.drawable.destaques_icon_alt;
		distanceIcon = br.com.ralratro.mobitsplaza.R.drawable.distance_icon;
		drawableFavoritoAtivo = br.com.ralratro.mobitsplaza.R.drawable.drawable_favorito_ativo;
		drawableFavoritoInativo = br.com.ralratro.mobitsplaza.R.drawable.drawable_favorito_inativo;
		drawableFundoImagem = br.com.ralratro.mobitsplaza.R.drawable.drawable_fundo_imagem;
		drawableImagemPadrao = br.com.ralratro.mobitsplaza.R.drawable.drawable_imagem_padrao;
		drawableImagemPadraoAlternativa = br.com.ralratro.mobitsplaza.R.drawable.drawable_imagem_padrao_alternativa;
		drawableVitrine = br.com.ralratro.mobitsplaza.R.drawable.drawable_vitrine;
		drawableVitrineAlternativa = br.com.ralratro.mobitsplaza.R.drawable.drawable_vitrine_alternativa;
		drawer_shadow = br.com.ralratro.mobitsplaza.R.drawable.drawer_shadow;
		elevadorIcon = br.com.ralratro.mobitsplaza.R.drawable.elevador_icon;
		elevadorLabel = br.com.ralratro.mobitsplaza.R.drawable.elevador_label;
		email = br.com.ralratro.mobitsplaza.R.drawable.email;
		escadaDeEmergenciaIcon = br.com.ralratro.mobitsplaza.R.drawable.escada_de_emergencia_icon;
		escadaDeEmergenciaLabel = br.com.ralratro.mobitsplaza.R.drawable.escada_de_emergencia_label;
		escadaIcon = br.com.ralratro.mobitsplaza.R.drawable.escada_icon;
		escadaLabel = br.com.ralratro.mobitsplaza.R.drawable.escada_label;
		escadaRolanteDescendoIcon = br.com.ralratro.mobitsplaza.R.drawable.escada_rolante_descendo_icon;
		escadaRolanteDescendoLabel = br.com.ralratro.mobitsplaza.R.drawable.escada_rolante_descendo_label;
		escadaRolanteIcon = br.com.ralratro.mobitsplaza.R.drawable.escada_rolante_icon;
		escadaRolanteLabel = br.com.ralratro.mobitsplaza.R.drawable.escada_rolante_label;
		escadaRolanteSubindoIcon = br.com.ralratro.mobitsplaza.R.drawable.escada_rolante_subindo_icon;
		escadaRolanteSubindoLabel = br.com.ralratro.mobitsplaza.R.drawable.escada_rolante_subindo_label;
		espetaculosHeaderBackground = br.com.ralratro.mobitsplaza.R.drawable.espetaculos_header_background;
		espetaculosIcon = br.com.ralratro.mobitsplaza.R.drawable.espetaculos_icon;
		espetaculosIconAlt = br.com.ralratro.mobitsplaza.R.drawable.espetaculos_icon_alt;
		estacionamentoIcon = br.com.ralratro.mobitsplaza.R.drawable.estacionamento_icon;
		estacionamentoIconAlt = br.com.ralratro.mobitsplaza.R.drawable.estacionamento_icon_alt;
		estacionamentoVipIcon = br.com.ralratro.mobitsplaza.R.drawable.estacionamento_vip_icon;
		estacionamentoVipLabel = br.com.ralratro.mobitsplaza.R.drawable.estacionamento_vip_label;
		eventosHeaderBackground = br.com.ralratro.mobitsplaza.R.drawable.eventos_header_background;
		eventosIcon = br.com.ralratro.mobitsplaza.R.drawable.eventos_icon;
		eventosIconAlt = br.com.ralratro.mobitsplaza.R.drawable.eventos_icon_alt;
		favoriteBadge = br.com.ralratro.mobitsplaza.R.drawable.favorite_badge;
		favoriteOff = br.com.ralratro.mobitsplaza.R.drawable.favorite_off;
		favoriteOn = br.com.ralratro.mobitsplaza.R.drawable.favorite_on;
		favoritosHeaderBackground = br.com.ralratro.mobitsplaza.R.drawable.favoritos_header_background;
		favoritosIcon = br.com.ralratro.mobitsplaza.R.drawable.favoritos_icon;
		favoritosIconAlt = br.com.ralratro.mobitsplaza.R.drawable.favoritos_icon_alt;
		featuredIcon = br.com.ralratro.mobitsplaza.R.drawable.featured_icon;
		filmesIcon = br.com.ralratro.mobitsplaza.R.drawable.filmes_icon;
		filmesIconAlt = br.com.ralratro.mobitsplaza.R.drawable.filmes_icon_alt;
		fraldarioIcon = br.com.ralratro.mobitsplaza.R.drawable.fraldario_icon;
		fraldarioLabel = br.com.ralratro.mobitsplaza.R.drawable.fraldario_label;
		fundoCabecalhoAlimentacao = br.com.ralratro.mobitsplaza.R.drawable.fundo_cabecalho_alimentacao;
		fundoCabecalhoMeusCupons = br.com.ralratro.mobitsplaza.R.drawable.fundo_cabecalho_meus_cupons;
		fundo_cadastrar_conta = br.com.ralratro.mobitsplaza.R.drawable.fundo_cadastrar_conta;
		guicheEstacionamentoIcon = br.com.ralratro.mobitsplaza.R.drawable.guiche_estacionamento_icon;
		guicheEstacionamentoLabel = br.com.ralratro.mobitsplaza.R.drawable.guiche_estacionamento_label;
		iconeAbrirSessao = br.com.ralratro.mobitsplaza.R.drawable.icone_abrir_sessao;
		iconeFecharSessao = br.com.ralratro.mobitsplaza.R.drawable.icone_fechar_sessao;
		iconeIniciarPolling = br.com.ralratro.mobitsplaza.R.drawable.icone_iniciar_polling;
		iconeLimparCache = br.com.ralratro.mobitsplaza.R.drawable.icone_limpar_cache;
		icone_cupom_instantaneo = br.com.ralratro.mobitsplaza.R.drawable.icone_cupom_instantaneo;
		icone_nepos = br.com.ralratro.mobitsplaza.R.drawable.icone_nepos;
		imagemPadraoAlternativa = br.com.ralratro.mobitsplaza.R.drawable.imagem_padrao_alternativa;
		imagemPadraoLoja = br.com.ralratro.mobitsplaza.R.drawable.imagem_padrao_loja;
		itemBackground = br.com.ralratro.mobitsplaza.R.drawable.item_background;
		link = br.com.ralratro.mobitsplaza.R.drawable.link;
		lojasIcon = br.com.ralratro.mobitsplaza.R.drawable.lojas_icon;
		lojasIconAlt = br.com.ralratro.mobitsplaza.R.drawable.lojas_icon_alt;
		menu_header_background = br.com.ralratro.mobitsplaza.R.drawable.menu_header_background;
		midiasSociaisIcon = br.com.ralratro.mobitsplaza.R.drawable.midias_sociais_icon;
		midiasSociaisIconAlt = br.com.ralratro.mobitsplaza.R.drawable.midias_sociais_icon_alt;
		notaApprovedIcon = br.com.ralratro.mobitsplaza.R.drawable.nota_approved_icon;
		notaRejectedIcon = br.com.ralratro.mobitsplaza.R.drawable.nota_rejected_icon;
		noticiasIcon = br.com.ralratro.mobitsplaza.R.drawable.noticias_icon;
		noticiasIconAlt = br.com.ralratro.mobitsplaza.R.drawable.noticias_icon_alt;
		notificationIcon = br.com.ralratro.mobitsplaza.R.drawable.notification_icon;
		phone = br.com.ralratro.mobitsplaza.R.drawable.phone;
		placeholder_cupom = br.com.ralratro.mobitsplaza.R.drawable.placeholder_cupom;
		plantaIcon = br.com.ralratro.mobitsplaza.R.drawable.planta_icon;
		plantaIconAlt = br.com.ralratro.mobitsplaza.R.drawable.planta_icon_alt;
		pontoDeTaxiIcon = br.com.ralratro.mobitsplaza.R.drawable.ponto_de_taxi_icon;
		pontoDeTaxiLabel = br.com.ralratro.mobitsplaza.R.drawable.ponto_de_taxi_label;
		pracaDeAlimentacaoIcon = br.com.ralratro.mobitsplaza.R.drawable.praca_de_alimentacao_icon;
		pracaDeAlimentacaoLabel = br.com.ralratro.mobitsplaza.R.drawable.praca_de_alimentacao_label;
		promocoesIcon = br.com.ralratro.mobitsplaza.R.drawable.promocoes_icon;
		promocoesIconAlt = br.com.ralratro.mobitsplaza.R.drawable.promocoes_icon_alt;
		qrCodeIcon = br.com.ralratro.mobitsplaza.R.drawable.qr_code_icon;
		qrCodeIconAlt = br.com.ralratro.mobitsplaza.R.drawable.qr_code_icon_alt;
		regularIcon = br.com.ralratro.mobitsplaza.R.drawable.regular_icon;
		restaurantInfoBackground = br.com.ralratro.mobitsplaza.R.drawable.restaurant_info_background;
		restaurantMarker = br.com.ralratro.mobitsplaza.R.drawable.restaurant_marker;
		sacIcon = br.com.ralratro.mobitsplaza.R.drawable.sac_icon;
		sacLabel = br.com.ralratro.mobitsplaza.R.drawable.sac_label;
		saidaDeEmergenciaIcon = br.com.ralratro.mobitsplaza.R.drawable.saida_de_emergencia_icon;
		saidaDeEmergenciaLabel = br.com.ralratro.mobitsplaza.R.drawable.saida_de_emergencia_label;
		saidaIcon = br.com.ralratro.mobitsplaza.R.drawable.saida_icon;
		saidaLabel = br.com.ralratro.mobitsplaza.R.drawable.saida_label;
		shoppingIcon = br.com.ralratro.mobitsplaza.R.drawable.shopping_icon;
		shoppingIconAlt = br.com.ralratro.mobitsplaza.R.drawable.shopping_icon_alt;
		sobreIcon = br.com.ralratro.mobitsplaza.R.drawable.sobre_icon;
		sobreIconAlt = br.com.ralratro.mobitsplaza.R.drawable.sobre_icon_alt;
		statementHeader = br.com.ralratro.mobitsplaza.R.drawable.statement_header;
		storeInfoBackground = br.com.ralratro.mobitsplaza.R.drawable.store_info_background;
		// Reads the drawable, not the layout entry that LayoutIds.storeMarker reads.
		storeMarker = br.com.ralratro.mobitsplaza.R.drawable.store_marker;
		unavailableIcon = br.com.ralratro.mobitsplaza.R.drawable.unavailable_icon;
		vistaPanoramicaIcon = br.com.ralratro.mobitsplaza.R.drawable.vista_panoramica_icon;
		vistaPanoramicaLabel = br.com.ralratro.mobitsplaza.R.drawable.vista_panoramica_label;
		whatsapp = br.com.ralratro.mobitsplaza.R.drawable.whatsapp;
	}
	
}
