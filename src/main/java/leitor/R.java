package leitor;

/**
 * Resource ids of this part of the app, by type. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class R {

    public static final class id {
        public static final int action_refresh = br.com.ralratro.mobitsplaza.R.id.action_refresh;
        public static final int close_button = br.com.ralratro.mobitsplaza.R.id.close_button;
        public static final int corner_bottom_left = br.com.ralratro.mobitsplaza.R.id.corner_bottom_left;
        public static final int corner_bottom_right = br.com.ralratro.mobitsplaza.R.id.corner_bottom_right;
        public static final int corner_top_left = br.com.ralratro.mobitsplaza.R.id.corner_top_left;
        public static final int corner_top_right = br.com.ralratro.mobitsplaza.R.id.corner_top_right;
        public static final int other_form_button = br.com.ralratro.mobitsplaza.R.id.other_form_button;
        public static final int preview_view = br.com.ralratro.mobitsplaza.R.id.preview_view;
        public static final int progressBar = br.com.ralratro.mobitsplaza.R.id.progressBar;
        public static final int scan_frame = br.com.ralratro.mobitsplaza.R.id.scan_frame;
        public static final int sendButton = br.com.ralratro.mobitsplaza.R.id.sendButton;
        public static final int webView = br.com.ralratro.mobitsplaza.R.id.webView;
        public static final int webViewProgressBar = br.com.ralratro.mobitsplaza.R.id.webViewProgressBar;
    }

    public static final class layout {
        public static final int activity_exibir_nota = br.com.ralratro.mobitsplaza.R.layout.activity_exibir_nota;
        public static final int activity_focused_scan = br.com.ralratro.mobitsplaza.R.layout.activity_focused_scan;
    }

    public static final class menu {
        public static final int menu_exibir_nota = br.com.ralratro.mobitsplaza.R.menu.menu_exibir_nota;
    }

    public static final class string {
        public static final int camera_permission_denied = br.com.ralratro.mobitsplaza.R.string.camera_permission_denied;
        public static final int camera_unavailable = br.com.ralratro.mobitsplaza.R.string.camera_unavailable;
        public static final int default_error_message = br.com.ralratro.mobitsplaza.R.string.default_error_message;
        public static final int error_title = br.com.ralratro.mobitsplaza.R.string.error_title;
    }
}
