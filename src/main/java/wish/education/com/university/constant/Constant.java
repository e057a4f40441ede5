/*
 * Holds the app's shared string constants: endpoint URLs built by appending paths to one API base,
 * a separate image host, preference and intent key names, login markers and local storage paths.
 * Every URL is a plain concatenation, so changing the base re-points all the endpoints that use
 * it. The path fields are computed when the class is first loaded, so the application context must
 * already be available by then.
 */
package wish.education.com.university.constant;

import wish.education.com.university.utils.AppUtils;
import wish.education.com.university.utils.FileUtils;

/**
 * 静态变量
 */
public class Constant {

    /**
     * Common prefix for every endpoint built below; each is concatenated with it once, at class
     * initialization, so replacing this value later would not change them.
     */
    public static final String API_BASE_URL="https://edu-api.example";

    public static final String POST_SCORE_URL=API_BASE_URL+"/api/users/myscore";
    public static final String SUBJECTS_URL=API_BASE_URL+"/api/subjects";
    public static final String SCORE_URL=API_BASE_URL+"/api/schools/scores";
    public static final String RANK_URL = API_BASE_URL+"/rank/rank.html";
    public static final String COLLEGES_DETAILS_URL = API_BASE_URL + "/api/schools/detail";
    public static final String DEVICEINFO_URL = API_BASE_URL + "/api/deviceinfos";
    public static final String MYINFO_URL = API_BASE_URL + "/api/users/myinfo";
    public static final String OPERATION = "LOGIN";
    public static final String XINWEM_URL = API_BASE_URL + "/api/xinwen";
    /**
     * Ends with a slash, unlike its neighbours, so a segment appended by a caller joins directly
     * without adding its own separator.
     */
    public static final String PROFESSIONS_URL = API_BASE_URL + "/api/professions/";
    public static final String MAJOR_URL = API_BASE_URL + "/h5/major.html";
    public static final String NEW_COLLEGES_URL = API_BASE_URL + "/api/schools";
    public static final String CATEGORIES_URL = API_BASE_URL + "/api/professions/categories";
    public static final String PRIVILEGES_URL = API_BASE_URL + "/api/privileges";
    public static final String TESTPROFESSIONAL_URL = API_BASE_URL+"/mbti";
    public static final String MAJOR_LIST_URL = API_BASE_URL+"/api/boards/majorsalary";
    public static final String LOGIN_URL = API_BASE_URL+"/api/auth/api-token-auth";

    public static final String ZHUANYE_LIST_URL = API_BASE_URL+"/api/zydq/zy";
    public static final String ZHUANYE_XIAOLEI_URL = API_BASE_URL+"/api/zydq/xiaolei";
    public static final String ZHUANYE_YUANXIAO_URL = API_BASE_URL+"/api/zydq/school";
    public static final String ZHANYE_DALEI_URL = API_BASE_URL+"/api/zydq/dalei";
    public static final String ZHUANYE_DETAILS_URL = API_BASE_URL+"/api/zhuanye";
    public static final String YIFENYIDUAN_URL = API_BASE_URL+"/yfyd/yifenyiduan.html";

    public static final String TOPGIRL_URL = API_BASE_URL+"/api/professions/topgirl";
    public static final String TOPLIKE_URL = API_BASE_URL+"/api/professions/toplike";
    public static final String TOPSALARY_URL = API_BASE_URL+"/api/professions/topsalary";
    public static final String CONTACT_URL = API_BASE_URL+"/aboutus";
    public static final String MAJORS_URL = API_BASE_URL+"/api/schools/majors";
    public static final String MAJORLINES_URL = API_BASE_URL+"/api/schools/majorlines";
    public static final String TDLINES_URL = API_BASE_URL+"/api/schools/tdlines";
    public static final String Hot_NEWS_LIST_URL=API_BASE_URL+"/api/news";
    public static final String HOT_NEWS_CATEGORIES_URL=API_BASE_URL+"/api/news/categories";
    public static final String DISCOVERY_SKILLS_URL=API_BASE_URL+"/api/skills";
    public static final String INTELLIGENT_URL=API_BASE_URL+"/api/colleges/recommanded";
    public static final String JIANGZHANG_URL=API_BASE_URL+"/api/schools/jianzhang";
    public static final String COLLEGECATEGORIES_URL=API_BASE_URL+"/api/collegecategories";

    public static final String PRODUCTS_URL=API_BASE_URL+"/api/products";
    public static final String WECHAT_LOGIN_URL = API_BASE_URL+"/api/auth/api-wechat-auth";
    public static final String PROVINCE_URL = API_BASE_URL + "/api/provinces";

    /**
     * Separate host from the API base; no endpoint here is built from it.
     */
    public static final String IMG_BASE_URL="http://img.edu-api.example";

    public static final String ORDERS_URL = API_BASE_URL + "/api/orders";
    public static final String ALIPAY_PARAMS_URL = API_BASE_URL + "/api/pay/alipay";
    public static final String WECHATPAY_PARAMS_URL = API_BASE_URL + "/api/pay/wxpay";

    /**
     * Key names rather than URLs; CollegeFragment, for example, reads SUBJECT_KEY and PROVINCE_KEY
     * through SharedPreferencesUtil to get values it sends with every college request.
     */
    public static final String SUBJECTS_LIST_KEY="subject_list_key";
    public static final String TELEPHONE_KEY="telephone_key";
    public static final String SUBJECTID_KEY="subjectId_key";
    public static final String SCORE_KEY="score";
    public static final String SUBJECT_KEY="subject_key";
    public static final String PROVINCE_KEY="province";
    public static final String PROVINCEID_KEY="provinceId";

    //是否发帖成功
    public static final String SCORE_POST_SUCCESS="post_success";

    //播报有结果
    public static final String BATCH_QUERY_URL = API_BASE_URL + "/h5/batchQuery.html";
    //查分
    public static final String CHECKPOINT = API_BASE_URL + "/chafen/CheckPoint.html";

    public static final String GET_VERIFY_CODE_URL=API_BASE_URL+"/api/verifycode/fetch";

    public static final String SUFFIX_ZIP = ".zip";

    /**
     * Evaluated once, when Constant is first touched, by calling AppUtils.getAppContext(), so
     * loading this class before that context is set makes initialization fail. The field is not
     * final, so code can reassign it at run time, but the paths derived from it below keep their
     * old value.
     */
    public static String PATH_DATA = FileUtils.createRootPath(AppUtils.getAppContext()) + "/cache";
    public static final String LOGIN_TYPE = "login_type";
    public static final String LOGIN_TYPE_WECHAT = "login_type_wechat";
    public static final String LOGIN_TOKEN = "login_token";

    /**
     * Built from the same root as PATH_DATA, but its own value never feeds any other field.
     */
    public static String PATH_COLLECT = FileUtils.createRootPath(AppUtils.getAppContext()) + "/collect";
    /**
     * Static fields initialize in text order, and the qualified name Constant.PATH_DATA compiles
     * even as a forward reference. Moving this line above PATH_DATA would therefore read null and
     * yield "null/book/".
     */
    public static String PATH_TXT = Constant.PATH_DATA + "/book/";
    public static String PATH_EPUB = Constant.PATH_DATA + "/epub";
    /**
     * Unlike the fields above, this uses the platform cache directory of the context directly
     * instead of FileUtils.createRootPath.
     */
    public static String BASE_PATH = AppUtils.getAppContext().getCacheDir().getPath();
}
