/*
 * Holds view ids for findViewById lookups. Most are literal ints, and the rest are read from the
 * app's generated R.id class. Code refers to them only by field name.
 */
package app.common;

public final class ViewIds {
    /**
     * Every literal field up to viewId101 is a compile-time constant, so javac copies its value
     * into each class that reads it. Classes using a changed literal must be recompiled to see the
     * new value.
     */
    public static final int viewId1 = 2131362174;
    public static final int viewId2 = 2131363146;
    public static final int viewId3 = 2131362180;
    public static final int viewId4 = 2131363232;
    public static final int viewId5 = 2131362185;
    public static final int viewId6 = 2131363234;
    public static final int viewId7 = 2131362188;
    public static final int viewId8 = 2131363240;
    public static final int viewId9 = 2131362191;
    public static final int viewId10 = 2131363241;
    public static final int viewId11 = 2131362240;
    public static final int viewId12 = 2131363242;
    public static final int viewId13 = 2131362269;
    public static final int viewId14 = 2131363246;
    public static final int viewId15 = 2131362298;
    public static final int viewId16 = 2131363252;
    public static final int viewId17 = 2131362326;
    public static final int viewId18 = 2131363253;
    public static final int viewId19 = 2131362328;
    public static final int viewId20 = 2131363257;
    public static final int viewId21 = 2131362329;
    public static final int viewId22 = 2131363259;
    public static final int viewId23 = 2131362388;
    public static final int viewId24 = 2131363269;
    public static final int viewId25 = 2131362494;
    public static final int viewId26 = 2131363341;
    public static final int viewId27 = 2131362547;
    public static final int viewId28 = 2131363342;
    public static final int viewId29 = 2131362565;
    public static final int viewId30 = 2131363343;
    public static final int viewId31 = 2131362573;
    public static final int viewId32 = 2131363350;
    /**
     * instructionText, instructionImage and instructionTitle are the ids InstructionFragment looks
     * up in its inflated layout. They must match the views in that layout, or findViewById returns
     * null for them.
     */
    public static final int instructionText = 2131362580;
    public static final int viewId33 = 2131363351;
    public static final int instructionImage = 2131362581;
    public static final int viewId34 = 2131363372;
    public static final int instructionTitle = 2131362603;
    public static final int viewId35 = 2131363374;
    public static final int viewId36 = 2131362605;
    public static final int viewId37 = 2131363375;
    public static final int viewId38 = 2131362607;
    public static final int viewId39 = 2131363376;
    public static final int viewId40 = 2131362637;
    public static final int viewId41 = 2131363377;
    public static final int viewId42 = 2131362638;
    public static final int viewId43 = 2131363378;
    public static final int viewId44 = 2131362639;
    public static final int viewId45 = 2131363379;
    public static final int viewId46 = 2131362640;
    public static final int viewId47 = 2131363407;
    public static final int viewId48 = 2131362730;
    public static final int viewId49 = 2131363408;
    public static final int viewId50 = 2131361840;
    public static final int viewId51 = 2131362773;
    /**
     * Field order follows neither the values nor the numbers in the names: viewId102 sits between
     * viewId51 and viewId52. Order carries no meaning because lookups go by name only.
     */
    public static final int viewId102 = 2131363413;
    public static final int viewId52 = 2131361841;
    public static final int viewId53 = 2131362836;
    public static final int viewId103 = 2131363416;
    public static final int viewId54 = 2131361847;
    public static final int viewId55 = 2131362867;
    public static final int viewId104 = 2131363421;
    public static final int viewId56 = 2131361848;
    public static final int viewId57 = 2131362911;
    public static final int viewId105 = 2131363423;
    public static final int viewId58 = 2131361853;
    public static final int viewId59 = 2131362912;
    public static final int viewId106 = 2131363424;
    public static final int viewId60 = 2131361854;
    public static final int viewId61 = 2131362918;
    public static final int viewId107 = 2131363425;
    public static final int viewId62 = 2131361882;
    public static final int viewId63 = 2131362922;
    public static final int viewId108 = 2131363444;
    public static final int viewId64 = 2131361895;
    public static final int viewId65 = 2131362952;
    public static final int viewId109 = 2131363445;
    public static final int viewId66 = 2131361902;
    public static final int viewId67 = 2131362954;
    public static final int viewId110 = 2131363474;
    public static final int viewId68 = 2131361907;
    public static final int viewId69 = 2131362981;
    public static final int viewId111 = 2131363480;
    public static final int viewId70 = 2131361908;
    public static final int viewId71 = 2131363043;
    public static final int viewId112 = 2131363484;
    public static final int viewId72 = 2131361915;
    public static final int viewId73 = 2131363044;
    public static final int viewId113 = 2131363488;
    public static final int viewId74 = 2131361919;
    public static final int viewId75 = 2131363045;
    public static final int viewId114 = 2131363496;
    public static final int viewId76 = 2131361936;
    public static final int viewId77 = 2131363054;
    public static final int viewId115 = 2131363499;
    public static final int viewId78 = 2131362036;
    public static final int viewId79 = 2131363055;
    public static final int viewId80 = 2131362054;
    public static final int viewId81 = 2131363067;
    public static final int viewId82 = 2131362055;
    public static final int viewId83 = 2131363068;
    public static final int viewId84 = 2131362064;
    public static final int viewId85 = 2131363069;
    public static final int viewId86 = 2131362076;
    public static final int viewId87 = 2131363070;
    public static final int viewId88 = 2131362084;
    public static final int viewId89 = 2131363075;
    public static final int viewId90 = 2131362085;
    public static final int viewId91 = 2131363076;
    public static final int viewId92 = 2131362105;
    public static final int viewId93 = 2131363131;
    public static final int viewId94 = 2131362144;
    public static final int viewId95 = 2131363132;
    public static final int viewId96 = 2131362171;
    public static final int viewId97 = 2131363142;
    public static final int viewId98 = 2131362172;
    public static final int viewId99 = 2131363143;
    public static final int viewId100 = 2131362173;
    public static final int viewId101 = 2131363144;
    /**
     * From here every id is read from the app's generated R.id class rather than written as a
     * literal, so each follows whatever value the resource build assigns to the matching id.
     */
    public static final int areaAceitarRegulamento = br.com.ralratro.mobitsplaza.R.id.areaAceitarRegulamento;
    public static final int bairro = br.com.ralratro.mobitsplaza.R.id.bairro;
    public static final int barcodeMessage = br.com.ralratro.mobitsplaza.R.id.barcodeMessage;
    public static final int botaoAceitarRegulamento = br.com.ralratro.mobitsplaza.R.id.botaoAceitarRegulamento;
    public static final int botaoAceitarTermo = br.com.ralratro.mobitsplaza.R.id.botaoAceitarTermo;
    public static final int botaoEnviar = br.com.ralratro.mobitsplaza.R.id.botaoEnviar;
    public static final int botaoImprimir = br.com.ralratro.mobitsplaza.R.id.botaoImprimir;
    public static final int cameraPreview = br.com.ralratro.mobitsplaza.R.id.cameraPreview;
    public static final int campoTextoAdicional = br.com.ralratro.mobitsplaza.R.id.campoTextoAdicional;
    public static final int cep = br.com.ralratro.mobitsplaza.R.id.cep;
    public static final int checkboxTermos = br.com.ralratro.mobitsplaza.R.id.checkboxTermos;
    public static final int cidade = br.com.ralratro.mobitsplaza.R.id.cidade;
    public static final int codeInput = br.com.ralratro.mobitsplaza.R.id.codeInput;
    public static final int codigo = br.com.ralratro.mobitsplaza.R.id.codigo;
    public static final int complemento = br.com.ralratro.mobitsplaza.R.id.complemento;
    public static final int contactText = br.com.ralratro.mobitsplaza.R.id.contactText;
    public static final int cornerBottomLeft = br.com.ralratro.mobitsplaza.R.id.cornerBottomLeft;
    public static final int cornerBottomRight = br.com.ralratro.mobitsplaza.R.id.cornerBottomRight;
    public static final int cornerTopLeft = br.com.ralratro.mobitsplaza.R.id.cornerTopLeft;
    public static final int cornerTopRight = br.com.ralratro.mobitsplaza.R.id.cornerTopRight;
    public static final int cpf = br.com.ralratro.mobitsplaza.R.id.cpf;
    public static final int dataNascimento = br.com.ralratro.mobitsplaza.R.id.dataNascimento;
    public static final int email = br.com.ralratro.mobitsplaza.R.id.email;
    public static final int emailSentText = br.com.ralratro.mobitsplaza.R.id.emailSentText;
    public static final int estado = br.com.ralratro.mobitsplaza.R.id.estado;
    public static final int helpButton = br.com.ralratro.mobitsplaza.R.id.helpButton;
    public static final int layoutEdicao = br.com.ralratro.mobitsplaza.R.id.layoutEdicao;
    public static final int layoutEndereco = br.com.ralratro.mobitsplaza.R.id.layoutEndereco;
    public static final int layoutErros = br.com.ralratro.mobitsplaza.R.id.layoutErros;
    public static final int layoutItensNota = br.com.ralratro.mobitsplaza.R.id.layoutItensNota;
    public static final int layoutSucesso = br.com.ralratro.mobitsplaza.R.id.layoutSucesso;
    public static final int linkTermos = br.com.ralratro.mobitsplaza.R.id.linkTermos;
    public static final int logradouro = br.com.ralratro.mobitsplaza.R.id.logradouro;
    public static final int maskBottom = br.com.ralratro.mobitsplaza.R.id.maskBottom;
    public static final int maskLeft = br.com.ralratro.mobitsplaza.R.id.maskLeft;
    public static final int maskRight = br.com.ralratro.mobitsplaza.R.id.maskRight;
    public static final int maskTop = br.com.ralratro.mobitsplaza.R.id.maskTop;
    public static final int nome = br.com.ralratro.mobitsplaza.R.id.nome;
    public static final int nomeMae = br.com.ralratro.mobitsplaza.R.id.nomeMae;
    public static final int nomePai = br.com.ralratro.mobitsplaza.R.id.nomePai;
    public static final int numero = br.com.ralratro.mobitsplaza.R.id.numero;
    public static final int opcoesTipoEnvio = br.com.ralratro.mobitsplaza.R.id.opcoesTipoEnvio;
    public static final int progressoRegulamento = br.com.ralratro.mobitsplaza.R.id.progressoRegulamento;
    public static final int progressoTermo = br.com.ralratro.mobitsplaza.R.id.progressoTermo;
    public static final int registrationNotice = br.com.ralratro.mobitsplaza.R.id.registrationNotice;
    public static final int rg = br.com.ralratro.mobitsplaza.R.id.rg;
    public static final int scroll = br.com.ralratro.mobitsplaza.R.id.scroll;
    public static final int sexo = br.com.ralratro.mobitsplaza.R.id.sexo;
    public static final int textoEdicao = br.com.ralratro.mobitsplaza.R.id.textoEdicao;
    public static final int textoErros = br.com.ralratro.mobitsplaza.R.id.textoErros;
    public static final int textoMensagem = br.com.ralratro.mobitsplaza.R.id.textoMensagem;
    public static final int textoNomeItem = br.com.ralratro.mobitsplaza.R.id.textoNomeItem;
    public static final int textoValorItem = br.com.ralratro.mobitsplaza.R.id.textoValorItem;
    public static final int tipoLogradouro = br.com.ralratro.mobitsplaza.R.id.tipoLogradouro;
    public static final int toolbar = br.com.ralratro.mobitsplaza.R.id.toolbar;
    public static final int toolbarTitle = br.com.ralratro.mobitsplaza.R.id.toolbarTitle;
    public static final int viewfinder = br.com.ralratro.mobitsplaza.R.id.viewfinder;
    public static final int webViewRegulamento = br.com.ralratro.mobitsplaza.R.id.webViewRegulamento;
    public static final int webViewTermo = br.com.ralratro.mobitsplaza.R.id.webViewTermo;
    /**
     * The generic *ViewId entries at the end resolve through R.id the same way as the named
     * entries above.
     */
    public static final int badgeViewId = br.com.ralratro.mobitsplaza.R.id.badgeViewId;
    public static final int descriptionViewId = br.com.ralratro.mobitsplaza.R.id.descriptionViewId;
    public static final int imageViewId = br.com.ralratro.mobitsplaza.R.id.imageViewId;
    public static final int infoViewId = br.com.ralratro.mobitsplaza.R.id.infoViewId;
    public static final int nameViewId = br.com.ralratro.mobitsplaza.R.id.nameViewId;
    public static final int subtitleViewId = br.com.ralratro.mobitsplaza.R.id.subtitleViewId;
    public static final int titleViewId = br.com.ralratro.mobitsplaza.R.id.titleViewId;
}
