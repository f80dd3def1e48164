package ricoh.rxop.rxinst;

import java.util.Objects;

import org.apache.logging.log4j.Logger;

/**
 * アプリインストール情報を管理する。
 */
final class AppInstall implements Debuggable {

    private String	name = null;
    private String	id = null;
    private String	vendor = null;
    private String	version = null;
    private String	category = null;
    private String	url = null;
    private String	description = null;
    private RicohJavaDeviceAppType type = null;

    /**
     * アプリインストール情報を設定する。
     * 
     * @param id アプリID
     * @param name アプリ名
     * @param vendor アプリベンダ
     * @param version アプリケーションバージョン
     * @param url アプリ登録URL
     * @param description アプリ説明
     * @param type アプリタイプ
     * @param category カテゴリ
     */
    AppInstall( String id, String name, String vendor, String version,
        String url, String description,
        RicohJavaDeviceAppType type, String category ) {
        
        this.id = id;
        this.name = name;
        this.vendor = vendor;
        this.version = version;
        this.url = url;
        this.description = description;
        this.type = type;
        this.category = category;
    }

    /** カテゴリ を取得する。 */
    String getCategory() {
        return category == null? "": category;
    }
    
    /** システムアプリかを確認する。 */
    boolean isSystemApp() {
        return (strings[0].equals(category));
    }

   /** アプリ説明 を取得する。 */
    String getDescription() {
        return description == null? "": description;
    }

    /** アプリID を取得する。 */
    String getId() {
    	return id == null? "": id;
    }

    /** アプリケーションバージョン を取得する。 */
    String getVersion() {
    	return version == null? "": version;
    }

    /** アプリ名 を取得する。 */
    String getName() {
    	return name == null? "": name;
    }

    /** アプリ登録URL を取得する。 */
    String getUrl() {
    	return url == null? "": url;
    }

    /** アプリタイプ を取得する。 */
    RicohJavaDeviceAppType getType() {
        return type;
    }

    /** アプリベンダ を取得する。 */
    String getVendor() {
    	return vendor == null? "": vendor;
    }

    /**
     * 与えられたアプリが、同一判断になるかを確認する。
     * 以下の項目で一致する場合、同一アプリと判断される。
     * ・アプリID
     * ・アプリ名
     * ・アプリ説明
     * ・アプリケーションバージョン
     * ・アプリ登録URL
     * ・アプリタイプ
     * ・アプリベンダ
     * 
     * @param app 比較対象アプリ
     */
    boolean matches(AppInstall app) {

        return (
            	   Objects.equals(id, app.id)
                && Objects.equals(name, app.name)
                && Objects.equals(description, app.description)
                && Objects.equals(version, app.version)
                && Objects.equals(url, app.url)
                && type==app.type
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

        sb.append(strings[3]);
        sb.append(strings[15]+id+"\n");
        sb.append(strings[14]+name+"\n");
        sb.append(strings[18]+vendor+"\n");
        sb.append(strings[12]+version+"\n");
        sb.append(strings[8]+url+"\n");
        sb.append(strings[5]+description+"\n");
        sb.append(strings[17]+type+"\n");
        sb.append(strings[6]+category+"\n");
    }

    /**
     * アプリ情報をログに出力する。
     */
    @Override
    public void debug(Logger log) {

        if (log == null) {
            return;
        }
        log.debug(strings[4]);
        log.debug(strings[11]+id);
        log.debug(strings[9]+name);
        log.debug(strings[7]+vendor);
        log.debug(strings[10]+version);
        log.debug(strings[1]+url);
        log.debug(strings[2]+description);
        log.debug(strings[13]+type);
        log.debug(strings[16]+category);
    }

    private static final String[] strings;

    // 難読化された文字列テーブルを復号する
    static {
        String[] table = new String[19];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0004';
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
                        key = 121;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 22;
                        break;
                    case 4:
                        key = 79;
                        break;
                    case 5:
                        key = 38;
                        break;
                    default:
                        key = 14;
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
            chunkLength = '\u0006';
            pos = -1;
            secondPart = true;
        }
        strings = table;
    }
}

//EOF
