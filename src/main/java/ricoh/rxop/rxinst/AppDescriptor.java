package ricoh.rxop.rxinst;

import java.util.Objects;

import org.apache.logging.log4j.Logger;

/**
 * インストールされたアプリの情報を管理する。
 */
final class AppDescriptor implements Debuggable {

    private String	name = null;
    private String	id = null;
    private String	vendor = null;
    private String	version = null;
    private String	category = null;
    private String	description = null;
    private RicohJavaDeviceAppState	state = null;
    private RicohJavaDeviceAppPriority	priority = null;
    private String	installPath = null;
    private String	url = null;
    private String	configPath = null;
    private String	helpUrl = null;
    private String	signature = null;
    private String	hash = null;
    private String	manifest = null;

 /**
     * インストールされたアプリの情報を管理する。
     * 
     * @param id ID
     * @param state 現在の状態
     * @param priority 実行可能状態
     * @param installPath インストールパス
     * @param name アプリ名
     * @param description アプリ説明
     * @param version バージョン
     * @param category カテゴリ
     * @param vendor ベンダ
     * @param url 登録URL
     * @param configPath コンフィグレーションパス
     * @param helpUrl ヘルプURL
     * @param signature 署名
     * @param hash ハッシュ
     * @param manifest マニフェスト
     */
    AppDescriptor(
        String id, String name, String vendor, String version, String category,
        String description,
        RicohJavaDeviceAppState state, RicohJavaDeviceAppPriority priority,
        String installPath,
        String url, String configPath, String helpUrl,
        String signature, String hash, String manifest
    ) {
        this.id = id;
        this.name = name;
        this.vendor = vendor;
        this.version = version;
        this.category = category;
        this.description = description;
        this.state = state;
        this.priority = priority;
        this.installPath = installPath;
        this.url = url;
        this.configPath = configPath;
        this.helpUrl = helpUrl;
        this.signature = signature;
        this.hash = hash;
        this.manifest = manifest;
    }
    
    /**
     * アプリカテゴリを取得する。
     * 
     * @return アプリカテゴリ
     */
    String getCategory() {
        return category == null? "": category;
    }
    
    /**
     * システムアプリかを確認する。
     * 
     */
    boolean isSystemApp() {
        return (strings[13].equals(category));
    }

    /**
     * アプリIDを取得する。
     * 
     * @return アプリID
     */
    String getId() {
    	return id == null ? "" : id;
    }

    /**
     * バージョン情報を取得する。
     * 
     */
    String getVersion() {
    	return version == null? "" : version;
    }

    /**
     * アプリ名を取得する。
     * 
     */
    String getName() {
    	return (name == null ?  "" : name);
    }

    /**
     * ベンダを取得する。
     * 
     */
    String getVendor() {
    	return vendor == null? "" : vendor;
    }

    /**
     * アプリ説明を取得する。
     * 
     */
    String getDescription() {
    	return description == null? "" : description;
    }

    /**
     * 署名を取得する。
     * 
     */
    String getSignature() {
        return signature == null ? "" : signature;
    }

    /**
     * アプリの登録URLを取得する。
     * 
     */
    String getUrl() {
    	return url == null? "" : url;
    }

    /**
     * ヘルプURLを取得する。
     * 
     */
    String getHelpUrl() {
    	return helpUrl == null? "" : helpUrl;
    }

    /**
     * マニフェストを取得する。
     * 
     */
    String getManifest() {
    	return manifest == null? "" : manifest;
    }

    /**
     * 優先度を取得する。
     * 
     */
    RicohJavaDeviceAppPriority getPriority() {
        return priority;
    }

    /**
     * 有効状態を確認する。
     * 
     */
    boolean isEnabled() {
    	return RicohJavaDeviceAppPriority.ENABLE == priority;
    }

    /**
     * アプリ状態を取得する。
     * 
     */
    RicohJavaDeviceAppState getState() {
        return state;
    }

    /**
     * アクティブ状態を確認する。
     * 
     */
    boolean isActive() {
        return RicohJavaDeviceAppState.ACTIVE == state;
    }

    /**
     * ポーズ状態を確認する。
     * 
     */
    boolean isPaused() {
        return RicohJavaDeviceAppState.PAUSE == state;
    }

    /**
     * インアクティブ状態を確認する。
     * 
     */
    boolean isInactive() {
        return RicohJavaDeviceAppState.INACTIVE == state;
    }

    /**
     * コンフィグレーションパスを取得する。
     * 
     */
    String getConfigPath() {
        return configPath == null? "" : configPath;
    }

    /**
     * インストールパスを取得する。
     * 
     */
    String getInstallPath() {
        return installPath == null? "" : installPath;
    }

     /**
     * 同一アプリかを確認する。
     * (次にあげる4つの項目が同一の場合、同一のアプリとみなす)
     * ・id
     * ・name
     * ・version
     * ・vendor
     * 
     * @param app 比較対象のアプリ情報
     * @return true:同一アプリ, false:同一アプリでない
     */
    boolean matches(AppDescriptor app) {

        return (   Objects.equals(id, app.id)
                && Objects.equals(name, app.name)
                && Objects.equals(version, app.version)
                && Objects.equals(vendor, app.vendor)
                );
    }

    /**
     * アプリ情報を出力する。
     * 
     * @param sb string buffer
     *            	
     */
    void appendTo(StringBuffer sb) {
        sb.append(strings[10]);
        sb.append(strings[3]+id+"\n");
        sb.append(strings[6]+name+"\n");
        sb.append(strings[24]+vendor+"\n");
        sb.append(strings[26]+version+"\n");
        sb.append(strings[22]+category+"\n");
        sb.append(strings[18]+description+"\n");
        sb.append(strings[2]+state+"\n");
        sb.append(strings[19]+priority+"\n");
        sb.append(strings[25]+installPath+"\n");
        sb.append(strings[11]+url+"\n");
        sb.append(strings[8]+configPath+"\n");
        sb.append(strings[9]+helpUrl+"\n");
        sb.append(strings[15]+signature+"\n");
    }

    /**
     * アプリ情報をログに出力する。
     * 
     * @param log ログクラス
     */
    @Override
    public void debug(Logger log) {
        if (log == null) {
            return;
        }
        log.debug(strings[14]);
        log.debug(strings[16]+id);
        log.debug(strings[17]+name);
        log.debug(strings[12]+vendor);
        log.debug(strings[4]+version);
        log.debug(strings[21]+category);
        log.debug(strings[23]+description);
        log.debug(strings[7]+state);
        log.debug(strings[28]+priority);
        log.debug(strings[27]+installPath);
        log.debug(strings[20]+url);
        log.debug(strings[1]+configPath);
        log.debug(strings[0]+helpUrl);
        log.debug(strings[5]+signature);
    }

    boolean isOptionO() {
        throw new UnsupportedOperationException();
    }

    boolean isOptionP() {
        throw new UnsupportedOperationException();
    }

    boolean isOptionQ() {
        throw new UnsupportedOperationException();
    }

    boolean isOptionM() {
        throw new UnsupportedOperationException();
    }

    boolean isOptionB() {
        throw new UnsupportedOperationException();
    }

    private static final String[] strings;

    // 難読化された文字列テーブルを復号する
    static {
        String[] table = new String[29];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0005';
        int pos = -1;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 112;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 125;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 49;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\b';
            pos = -1;
            secondPart = true;
        }
        strings = table;
    }
}

//EOF
