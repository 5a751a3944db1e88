/*
 * Holds integer constants that callers pass where a layout is expected; PrepaidCardActivity, for
 * example, hands layoutPrepaidCard to setContentView. The first part is a set of fixed literals
 * grouped by letter. The second part is bound to named entries of the generated R.layout class.
 * Every field is a blank final assigned once in the static block. Because of that, reading any
 * field runs that whole block, including the R.layout reads.
 */
package app.account;

public final class LayoutIds {

	/**
	 * Upper-case groups come in threes: a base name, then the 0 and 1 suffixes. The groups for U
	 * through Z stop at the 0 suffix, so no layoutU1 through layoutZ1 exist.
	 */
	public final static int layoutA;
	public final static int layoutA0;
	public final static int layoutA1;
	
	public final static int layoutB;
	public final static int layoutB0;
	public final static int layoutB1;

	public final static int layoutC;
	public final static int layoutC0;
	public final static int layoutC1;

	public final static int layoutD;
	public final static int layoutD0;
	public final static int layoutD1;

	public final static int layoutE;
	public final static int layoutE0;
	public final static int layoutE1;

	public final static int layoutF;
	public final static int layoutF0;
	public final static int layoutF1;
	
	public final static int layoutG;
	public final static int layoutG0;
	public final static int layoutG1;
	
	public final static int layoutH;
	public final static int layoutH0;
	public final static int layoutH1;
	
	public final static int layoutI;
	public final static int layoutI0;
	public final static int layoutI1;
	
	public final static int layoutJ;
	public final static int layoutJ0;
	public final static int layoutJ1;
	
	public final static int layoutK;
	public final static int layoutK0;
	public final static int layoutK1;
	
	public final static int layoutL;
	public final static int layoutL0;
	public final static int layoutL1;

	public final static int layoutM;
	public final static int layoutM0;
	public final static int layoutM1;
	
	public final static int layoutN;
	public final static int layoutN0;
	public final static int layoutN1;
	
	public final static int layoutO;
	public final static int layoutO0;
	public final static int layoutO1;
	
	public final static int layoutP;
	public final static int layoutP0;
	public final static int layoutP1;
	
	public final static int layoutQ;
	public final static int layoutQ0;
	public final static int layoutQ1;
	
	public final static int layoutR;
	public final static int layoutR0;
	public final static int layoutR1;
	
	public final static int layoutS;
	public final static int layoutS0;
	public final static int layoutS1;
	
	public final static int layoutT;
	public final static int layoutT0;
	public final static int layoutT1;
	
	public final static int layoutU;
	public final static int layoutU0;

	public final static int layoutV;
	public final static int layoutV0;
	
	public final static int layoutW;
	public final static int layoutW0;
	
	public final static int layoutX;
	public final static int layoutX0;
	
	public final static int layoutY;
	public final static int layoutY0;
	
	public final static int layoutZ;
	public final static int layoutZ0;
	
	/**
	 * The lower-case series repeats the three-per-letter pattern for every letter a to z. The one
	 * exception is the L group, whose base field is layoutPrepaidCard.
	 */
	public final static int layoutLowerA;
	public final static int layoutLowerA0;
	public final static int layoutLowerA1;
	
	public final static int layoutLowerB;
	public final static int layoutLowerB0;
	public final static int layoutLowerB1;

	public final static int layoutLowerC;
	public final static int layoutLowerC0;
	public final static int layoutLowerC1;

	public final static int layoutLowerD;
	public final static int layoutLowerD0;
	public final static int layoutLowerD1;

	public final static int layoutLowerE;
	public final static int layoutLowerE0;
	public final static int layoutLowerE1;

	public final static int layoutLowerF;
	public final static int layoutLowerF0;
	public final static int layoutLowerF1;

	public final static int layoutLowerG;
	public final static int layoutLowerG0;
	public final static int layoutLowerG1;

	public final static int layoutLowerH;
	public final static int layoutLowerH0;
	public final static int layoutLowerH1;

	public final static int layoutLowerI;
	public final static int layoutLowerI0;
	public final static int layoutLowerI1;

	public final static int layoutLowerJ;
	public final static int layoutLowerJ0;
	public final static int layoutLowerJ1;

	public final static int layoutLowerK;
	public final static int layoutLowerK0;
	public final static int layoutLowerK1;

	/**
	 * Takes the place of a layoutLowerL base name, while its partners keep the layoutLowerL0 and
	 * layoutLowerL1 names. PrepaidCardActivity.onCreate passes this value to setContentView, so
	 * changing it changes which layout that screen inflates.
	 */
	public final static int layoutPrepaidCard;
	public final static int layoutLowerL0;
	public final static int layoutLowerL1;

	public final static int layoutLowerM;
	public final static int layoutLowerM0;
	public final static int layoutLowerM1;

	public final static int layoutLowerN;
	public final static int layoutLowerN0;
	public final static int layoutLowerN1;

	public final static int layoutLowerO;
	public final static int layoutLowerO0;
	public final static int layoutLowerO1;
	
	public final static int layoutLowerP;
	public final static int layoutLowerP0;
	public final static int layoutLowerP1;

	public final static int layoutLowerQ;
	public final static int layoutLowerQ0;
	public final static int layoutLowerQ1;

	public final static int layoutLowerR;
	public final static int layoutLowerR0;
	public final static int layoutLowerR1;

	public final static int layoutLowerS;
	public final static int layoutLowerS0;
	public final static int layoutLowerS1;
	
	public final static int layoutLowerT;
	public final static int layoutLowerT0;
	public final static int layoutLowerT1;

	public final static int layoutLowerU;
	public final static int layoutLowerU0;
	public final static int layoutLowerU1;
	
	public final static int layoutLowerV;
	public final static int layoutLowerV0;
	public final static int layoutLowerV1;
	
	public final static int layoutLowerW;
	public final static int layoutLowerW0;
	public final static int layoutLowerW1;
	
	public final static int layoutLowerX;
	public final static int layoutLowerX0;
	public final static int layoutLowerX1;
	
	public final static int layoutLowerY;
	public final static int layoutLowerY0;
	public final static int layoutLowerY1;
	
	public final static int layoutLowerZ;
	public final static int layoutLowerZ0;
	public final static int layoutLowerZ1;
	/**
	 * From here on, each field is bound to a named R.layout entry instead of a literal. The names
	 * mix camelCase and underscore styles, so callers must spell them exactly as declared.
	 */
	public final static int activityAceiteRegulamentoFidelidade;
	public final static int activityAlertaClienteExistente;
	public final static int activityBarcode;
	public final static int activityEvento;
	public final static int activityExcluirConta;
	public final static int activityExibirSite;
	public final static int activityPagarTicketLinkc;
	public final static int activityPlanta;
	public final static int activitySplash;
	public final static int activityTermoDeUso;
	public final static int activityTipoEnvioNotas;
	public final static int activity_autorizacao_parceiro;
	public final static int activity_cadastrar_conta;
	public final static int activity_completar_cadastro_conta;
	public final static int activity_conheca_fidelidade;
	public final static int activity_editar_conta;
	public final static int activity_filme;
	public final static int activity_foto_vitrine_zoom;
	public final static int activity_framework_estacionamento;
	public final static int activity_galeria_fotos_oferta;
	public final static int activity_guardar_vaga;
	public final static int activity_instrucoes;
	public final static int activity_instrucoes_migracao;
	public final static int activity_intervencao_full_lab;
	public final static int activity_intervencao_onyo;
	public final static int activity_intervencao_va_rapido;
	public final static int activity_listar_cupons;
	public final static int activity_pagar_ticket_ntk;
	public final static int activity_trocar_senha_conta;
	public final static int activity_youtube_video_player;
	public final static int categoryListItem;
	public final static int checkableListItem;
	public final static int dialogAlertaFullLab;
	public final static int dialog_validade_cartao;
	public final static int eventListItem;
	public final static int footer_carregando;
	public final static int fragmentEvento;
	public final static int fragmentListarCupons;
	public final static int fragmentListarCuponsFidelidade;
	public final static int fragmentListarCuponsModalidadeFidelidade;
	public final static int fragment_beneficios_fidelidade;
	public final static int fragment_conheca_cupons_de_modalidade_fidelidade;
	public final static int fragment_filme;
	public final static int fragment_galeria_fotos_oferta;
	public final static int fragment_instrucoes;
	public final static int fragment_ver_cupom;
	public final static int infoWindow;
	public final static int itemContatoEspecial;
	public final static int item_campanha;
	public final static int layoutBotaoTelefone;
	public final static int layoutBotaoWhatsapp;
	public final static int layoutContatoEspecial;
	public final static int layoutLoja;
	public final static int loginMobilicidade;
	public final static int loginNtk;
	public final static int modalityItem;
	public final static int newsItem;
	public final static int offerItem;
	public final static int optionItem;
	/**
	 * creditCardPayment and prePaidCard read their own R.layout entries. prePaidCard is not the
	 * field PrepaidCardActivity uses; that screen reads layoutPrepaidCard.
	 */
	public final static int creditCardPayment;
	public final static int prePaidCard;
	public final static int productItem;
	public final static int promoItem;
	public final static int registrationForm;
	public final static int sectionHeader;
	public final static int securityCodeDialog;
	public final static int serviceContactRow;
	public final static int serviceRow;
	public final static int shopListItem;
	public final static int socialMediaItem;
	public final static int spinnerDropDownItem;
	public final static int spinnerItem;
	public final static int storeGroupItem;
	public final static int storeListItem;
	/**
	 * ResourceIds declares a field with this same name that reads R.drawable.store_marker. Code
	 * that statically imports both classes on demand must qualify storeMarker, or the reference is
	 * ambiguous and does not compile.
	 */
	public final static int storeMarker;
	public final static int voucherGroupHeader;
	public final static int voucherItem;


	
	static {
		
		// These literals are fixed in source and do not follow any regeneration of R. Within each
		// series (base, 0 and 1) each value is larger than the one before it, and each upper-case
		// series lies above its lower-case counterpart.
		layoutA = 2131558539;
		layoutA0 = 2131558622;
		layoutA1 = 2131558840;
		layoutB = 2131558541;
		layoutB0 = 2131558623;
		layoutB1 = 2131558842;
		layoutC = 2131558543;
		layoutC0 = 2131558624;
		layoutC1 = 2131558846;
		layoutD = 2131558544;
		layoutD0 = 2131558626;
		layoutD1 = 2131558850;
		layoutE = 2131558545;
		layoutE0 = 2131558628;
		layoutE1 = 2131558852;
		layoutF = 2131558547;
		layoutF0 = 2131558629;
		layoutF1 = 2131558864;
		layoutG = 2131558550;
		layoutG0 = 2131558631;
		layoutG1 = 2131558865;
		layoutH = 2131558552;
		layoutH0 = 2131558632;
		layoutH1 = 2131558867;
		layoutI = 2131558554;
		layoutI0 = 2131558633;
		layoutI1 = 2131558868;	
		layoutJ = 2131558556;
		layoutJ0 = 2131558635;
		layoutJ1 = 2131558870;
		layoutK = 2131558558;
		layoutK0 = 2131558636;
		layoutK1 = 2131558874;
		layoutL = 2131558559;
		layoutL0 = 2131558637;
		layoutL1 = 2131558879;
		layoutM = 2131558561;
		layoutM0 = 2131558638;
		layoutM1 = 2131558882;
		layoutN = 2131558562;
		layoutN0 = 2131558639;
		layoutN1 = 2131558883;
		layoutO = 2131558564;
		layoutO0 = 2131558641;
		layoutO1 = 2131558905;
		layoutP = 2131558565;
		layoutP0 = 2131558642;
		layoutP1 = 2131558907;
		layoutQ = 2131558567;
		layoutQ0 = 2131558644;
		layoutQ1 = 2131558908;
		layoutR = 2131558569;
		layoutR0 = 2131558645;
		layoutR1 = 2131558911;
		layoutS = 2131558571;
		layoutS0 = 2131558646;
		layoutS1 = 2131558913;
		layoutT = 2131558572;
		layoutT0 = 2131558648;
		layoutT1 = 2131558915;
		// From U onward only two assignments appear per letter, matching the declarations that
		// stop at the 0 suffix.
		layoutU = 2131558577;
		layoutU0 = 2131558649;
		layoutV = 2131558583;
		layoutV0 = 2131558650;
		layoutW = 2131558585;
		layoutW0 = 2131558652;
		layoutX = 2131558587;
		layoutX0 = 2131558653;
		layoutY = 2131558589;
		layoutY0 = 2131558654;
		layoutZ = 2131558590;
		layoutZ0 = 2131558660;
		
		// The lower-case literals all lie below layoutA. For example, layoutLowerZ is 2131558537
		// and layoutA is 2131558539, and the same holds for the 0 and 1 series.
		layoutLowerA = 2131558428;
		layoutLowerA0 = 2131558591;
		layoutLowerA1 = 2131558661;
		layoutLowerB = 2131558430;
		layoutLowerB0 = 2131558592;
		layoutLowerB1 = 2131558664;
		layoutLowerC = 2131558436;
		layoutLowerC0 = 2131558593;
		layoutLowerC1 = 2131558667;
		layoutLowerD = 2131558444;
		layoutLowerD0 = 2131558594;
		layoutLowerD1 = 2131558669;
		layoutLowerE = 2131558447;
		layoutLowerE0 = 2131558595;
		layoutLowerE1 = 2131558671;
		layoutLowerF = 2131558449;
		layoutLowerF0 = 2131558596;
		layoutLowerF1 = 2131558673;
		layoutLowerG = 2131558451;
		layoutLowerG0 = 2131558597;
		layoutLowerG1 = 2131558742;
		layoutLowerH = 2131558457;
		layoutLowerH0 = 2131558598;
		layoutLowerH1 = 2131558745;
		layoutLowerI = 2131558459;
		layoutLowerI0 = 2131558599;
		layoutLowerI1 = 2131558747;
		layoutLowerJ = 2131558461;
		layoutLowerJ0 = 2131558600;
		layoutLowerJ1 = 2131558748;
		layoutLowerK = 2131558462;
		layoutLowerK0 = 2131558601;
		layoutLowerK1 = 2131558780;
		// This is the value PrepaidCardActivity inflates as its content view.
		layoutPrepaidCard = 2131558464;
		layoutLowerL0 = 2131558603;
		layoutLowerL1 = 2131558784;
		layoutLowerM = 2131558466;
		layoutLowerM0 = 2131558604;
		layoutLowerM1 = 2131558788;
		layoutLowerN = 2131558468;
		layoutLowerN0 = 2131558605;
		layoutLowerN1 = 2131558790;
		layoutLowerO = 2131558469;
		layoutLowerO0 = 2131558606;
		layoutLowerO1 = 2131558806;
		layoutLowerP = 2131558471;
		layoutLowerP0 = 2131558607;
		layoutLowerP1 = 2131558807;
		layoutLowerQ = 2131558515;
		layoutLowerQ0 = 2131558608;
		layoutLowerQ1 = 2131558809;
		layoutLowerR = 2131558520;
		layoutLowerR0 = 2131558610;
		layoutLowerR1 = 2131558813;
		layoutLowerS = 2131558522;
		layoutLowerS0 = 2131558611;
		layoutLowerS1 = 2131558817;
		layoutLowerT = 2131558524;
		layoutLowerT0 = 2131558612;
		layoutLowerT1 = 2131558818;
		layoutLowerU = 2131558526;
		layoutLowerU0 = 2131558614;
		layoutLowerU1 = 2131558822;
		layoutLowerV = 2131558527;
		layoutLowerV0 = 2131558615;
		layoutLowerV1 = 2131558825;
		layoutLowerW = 2131558528;
		layoutLowerW0 = 2131558616;
		layoutLowerW1 = 2131558827;
		layoutLowerX = 2131558534;
		layoutLowerX0 = 2131558618;
		layoutLowerX1 = 2131558828;
		layoutLowerY = 2131558536;
		layoutLowerY0 = 2131558619;
		layoutLowerY1 = 2131558834;
		layoutLowerZ = 2131558537;
		layoutLowerZ0 = 2131558620;
		layoutLowerZ1 = 2131558837;

		// These read R.layout during class initialisation, so they carry whatever values the build
		// generates for those entries.
		activityAceiteRegulamentoFidelidade = br.com.ralratro.mobitsplaza.R.layout.activity_aceite_regulamento_fidelidade;
		activityAlertaClienteExistente = br.com.ralratro.mobitsplaza.R.layout.activity_alerta_cliente_existente;
		activityBarcode = br.com.ralratro.mobitsplaza.R.layout.activity_barcode;
		activityEvento = br.com.ralratro.mobitsplaza.R.layout.activity_evento;
		activityExcluirConta = br.com.ralratro.mobitsplaza.R.layout.activity_excluir_conta;
		activityExibirSite = br.com.ralratro.mobitsplaza.R.layout.activity_exibir_site;
		activityPagarTicketLinkc = br.com.ralratro.mobitsplaza.R.layout.activity_pagar_ticket_linkc;
		activityPlanta = br.com.ralratro.mobitsplaza.R.layout.activity_planta;
		activitySplash = br.com.ralratro.mobitsplaza.R.layout.activity_splash;
		activityTermoDeUso = br.com.ralratro.mobitsplaza.R.layout.activity_termo_de_uso;
		activityTipoEnvioNotas = br.com.ralratro.mobitsplaza.R.layout.activity_tipo_envio_notas;
		activity_autorizacao_parceiro = br.com.ralratro.mobitsplaza.R.layout.activity_autorizacao_parceiro;
		activity_cadastrar_conta = br.com.ralratro.mobitsplaza.R.layout.activity_cadastrar_conta;
		activity_completar_cadastro_conta = br.com.ralratro.mobitsplaza.R.layout.activity_completar_cadastro_conta;
		activity_conheca_fidelidade = br.com.ralratro.mobitsplaza.R.layout.activity_conheca_fidelidade;
		activity_editar_conta = br.com.ralratro.mobitsplaza.R.layout.activity_editar_conta;
		activity_filme = br.com.ralratro.mobitsplaza.R.layout.activity_filme;
		activity_foto_vitrine_zoom = br.com.ralratro.mobitsplaza.R.layout.activity_foto_vitrine_zoom;
		activity_framework_estacionamento = br.com.ralratro.mobitsplaza.R.layout.activity_framework_estacionamento;
		activity_galeria_fotos_oferta = br.com.ralratro.mobitsplaza.R.layout.activity_galeria_fotos_oferta;
		activity_guardar_vaga = br.com.ralratro.mobitsplaza.R.layout.activity_guardar_vaga;
		activity_instrucoes = br.com.ralratro.mobitsplaza.R.layout.activity_instrucoes;
		activity_instrucoes_migracao = br.com.ralratro.mobitsplaza.R.layout.activity_instrucoes_migracao;
		activity_intervencao_full_lab = br.com.ralratro.mobitsplaza.R.layout.activity_intervencao_full_lab;
		activity_intervencao_onyo = br.com.ralratro.mobitsplaza.R.layout.activity_intervencao_onyo;
		activity_intervencao_va_rapido = br.com.ralratro.mobitsplaza.R.layout.activity_intervencao_va_rapido;
		activity_listar_cupons = br.com.ralratro.mobitsplaza.R.layout.activity_listar_cupons;
		activity_pagar_ticket_ntk = br.com.ralratro.mobitsplaza.R.layout.activity_pagar_ticket_ntk;
		activity_trocar_senha_conta = br.com.ralratro.mobitsplaza.R.layout.activity_trocar_senha_conta;
		activity_youtube_video_player = br.com.ralratro.mobitsplaza.R.layout.activity_youtube_video_player;
		categoryListItem = br.com.ralratro.mobitsplaza.R.layout.category_list_item;
		checkableListItem = br.com.ralratro.mobitsplaza.R.layout.checkable_list_item;
		dialogAlertaFullLab = br.com.ralratro.mobitsplaza.R.layout.dialog_alerta_full_lab;
		dialog_validade_cartao = br.com.ralratro.mobitsplaza.R.layout.dialog_validade_cartao;
		eventListItem = br.com.ralratro.mobitsplaza.R.layout.event_list_item;
		footer_carregando = br.com.ralratro.mobitsplaza.R.layout.footer_carregando;
		fragmentEvento = br.com.ralratro.mobitsplaza.R.layout.fragment_evento;
		fragmentListarCupons = br.com.ralratro.mobitsplaza.R.layout.fragment_listar_cupons;
		fragmentListarCuponsFidelidade = br.com.ralratro.mobitsplaza.R.layout.fragment_listar_cupons_fidelidade;
		fragmentListarCuponsModalidadeFidelidade = br.com.ralratro.mobitsplaza.R.layout.fragment_listar_cupons_modalidade_fidelidade;
		fragment_beneficios_fidelidade = br.com.ralratro.mobitsplaza.R.layout.fragment_beneficios_fidelidade;
		fragment_conheca_cupons_de_modalidade_fidelidade = br.com.ralratro.mobitsplaza.R.layout.fragment_conheca_cupons_de_modalidade_fidelidade;
		fragment_filme = br.com.ralratro.mobitsplaza.R.layout.fragment_filme;
		fragment_galeria_fotos_oferta = br.com.ralratro.mobitsplaza.R.layout.fragment_galeria_fotos_oferta;
		fragment_instrucoes = br.com.ralratro.mobitsplaza.R.layout.fragment_instrucoes;
		fragment_ver_cupom = br.com.ralratro.mobitsplaza.R.layout.fragment_ver_cupom;
		infoWindow = br.com.ralratro.mobitsplaza.R.layout.info_window;
		itemContatoEspecial = br.com.ralratro.mobitsplaza.R.layout.item_contato_especial;
		item_campanha = br.com.ralratro.mobitsplaza.R.layout.item_campanha;
		layoutBotaoTelefone = br.com.ralratro.mobitsplaza.R.layout.layout_botao_telefone;
		layoutBotaoWhatsapp = br.com.ralratro.mobitsplaza.R.layout.layout_botao_whatsapp;
		layoutContatoEspecial = br.com.ralratro.mobitsplaza.R.layout.layout_contato_especial;
		layoutLoja = br.com.ralratro.mobitsplaza.R.layout.layout_loja;
		loginMobilicidade = br.com.ralratro.mobitsplaza.R.layout.login_mobilicidade;
		loginNtk = br.com.ralratro.mobitsplaza.R.layout.login_ntk;
		modalityItem = br.com.ralratro.mobitsplaza.R.layout.modality_item;
		newsItem = br.com.ralratro.mobitsplaza.R.layout.news_item;
		offerItem = br.com.ralratro.mobitsplaza.R.layout.offer_item;
		optionItem = br.com.ralratro.mobitsplaza.R.layout.option_item;
		creditCardPayment = br.com.ralratro.mobitsplaza.R.layout.credit_card_payment;
		prePaidCard = br.com.ralratro.mobitsplaza.R.layout.pre_paid_card;
		productItem = br.com.ralratro.mobitsplaza.R.layout.product_item;
		promoItem = br.com.ralratro.mobitsplaza.R.layout.promo_item;
		registrationForm = br.com.ralratro.mobitsplaza.R.layout.registration_form;
		sectionHeader = br.com.ralratro.mobitsplaza.R.layout.section_header;
		securityCodeDialog = br.com.ralratro.mobitsplaza.R.layout.security_code_dialog;
		serviceContactRow = br.com.ralratro.mobitsplaza.R.layout.service_contact_row;
		serviceRow = br.com.ralratro.mobitsplaza.R.layout.service_row;
		shopListItem = br.com.ralratro.mobitsplaza.R.layout.shop_list_item;
		socialMediaItem = br.com.ralratro.mobitsplaza.R.layout.social_media_item;
		spinnerDropDownItem = br.com.ralratro.mobitsplaza.R.layout.spinner_drop_down_item;
		spinnerItem = br.com.ralratro.mobitsplaza.R.layout.spinner_item;
		storeGroupItem = br.com.ralratro.mobitsplaza.R.layout.store_group_item;
		storeListItem = br.com.ralratro.mobitsplaza.R.layout.store_list_item;
		storeMarker = br.com.ralratro.mobitsplaza.R.layout.store_marker;
		voucherGroupHeader = br.com.ralratro.mobitsplaza.R.layout.voucher_group_header;
		voucherItem = br.com.ralratro.mobitsplaza.R.layout.voucher_item;
	}
	
}
