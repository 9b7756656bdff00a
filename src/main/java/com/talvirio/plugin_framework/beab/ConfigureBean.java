/*
 * Tree of backend settings, with one nested static class per feature. Each class holds public
 * snake_case fields and, mostly, an int status switch. Every nested object is built eagerly and
 * every String starts as the empty string. A reader can therefore chain into, for example,
 * customerServiceBean.faqBean.faq_url and get "" instead of a NullPointerException while the
 * defaults are in place. int fields default to 0 except where an initializer says otherwise:
 * SobotBean.status and AntiAddictionBean.status.
 */
package com.talvirio.plugin_framework.beab;

import com.google.gson.Gson;

/**
 * 后台初始化配置（initConf 的 data），由 ConfigureTask.parseResult 填写；各子项不为 null，
 * 返回中缺少的项保持这里的默认值
 */
public class ConfigureBean {
    /**
     * Created together with the outer object, like every nested bean, so chained reads need no
     * null guards while the defaults hold.
     */
    public CustomerServiceBean customerServiceBean = new CustomerServiceBean();
    public ActivationCodeBean activationCodeBean = new ActivationCodeBean();
    public GuestLoginBean guestLoginBean = new GuestLoginBean();
    public UpdateBean updateBean = new UpdateBean();
    public AnnouncementBean announcementBean = new AnnouncementBean();
    public AntiAddictionBean antiAddictionBean = new AntiAddictionBean();
    public PrivacyBean privacyBean = new PrivacyBean();
    public OnlineReportBean onlineReportBean = new OnlineReportBean();

    @Override
    public String toString() {
        // Prints "ConfigureBean" directly followed by Gson JSON of every public field, for example
        // ConfigureBean{"customerServiceBean":{...},...}. A new Gson is built on each call.
        return "ConfigureBean" + new Gson().toJson(this);
    }

    /**
     * 客服相关配置
     */
    public static class CustomerServiceBean {
        /**
         * Each entry below has its own status switch plus icon, title and link texts. The blocks
         * are independent, so one entry can be on while another is off.
         */
        public JoinQqGroupBean joinQqGroupBean = new JoinQqGroupBean();
        public FaqBean faqBean = new FaqBean();
        public VipBean vipBean = new VipBean();
        public ContactCustomerBean contactCustomerBean = new ContactCustomerBean();
        public QqCustomerBean qqCustomerBean = new QqCustomerBean();
        public SobotBean sobotBean = new SobotBean();

        public static class JoinQqGroupBean {
            /**
             * 0 until set, because int fields here have no initializer; compare SobotBean, whose
             * status starts at 1.
             */
            public int status;
            public String join_qq_group_icon = "";
            public String join_qq_group_key = "";
            public String join_qq_group_account = "";
            public String join_qq_group_title = "";
        }

        public static class FaqBean {
            public int status;
            public String faq_icon = "";
            public String faq_url = "";
            public String faq_title = "";
        }

        public static class VipBean {
            public int status;
            public String vip_title = "";
            public String vip_icon = "";
            public String vip_url = "";
        }

        public static class ContactCustomerBean {
            public int status;
            public String contact_customer_qqcode = "";
            public String contact_customer_icon = "";
            public String contact_customer_title = "";
            public String contact_customer_url = "";
        }

        public static class QqCustomerBean {
            public int status;
            public String qq_customer_title = "";
            public String qq_customer_icon = "";
            public String qq_customer_qqcode = "";
        }

        /**
         * The only customer-service switch with a non-zero default. When the key is missing, this
         * entry stays enabled while the others fall back to 0.
         */
        public static class SobotBean {
            //没有智齿客服的开关字段时默认开启
            public int status = 1;
        }
    }

    /**
     * 激活码
     */
    public static class ActivationCodeBean {
        public int status;
        public String message = "";
    }

    /**
     * 游客登录
     */
    public static class GuestLoginBean {
        public int status;
    }

    /**
     * 强制更新
     */
    public static class UpdateBean {
        /**
         * game_server_version_code and is_tap_update are Strings, not numbers or booleans, so any
         * comparison against them is a text comparison. An absent value reads as "".
         */
        public int status;
        public String game_server_version_code = "";
        public String is_tap_update = "";
        public String update_url = "";
        public String update_dec = "";
    }

    /**
     * 公告弹窗
     */
    public static class AnnouncementBean {
        public int status;
        public String popups_title = "";
        public String popups_picture_url = "";
        public String popups_jump_url = "";
    }

    /**
     * 防沉迷，未配置时按 2 处理
     */
    public static class AntiAddictionBean {
        /**
         * Defaults to 2 instead of 0, so a response without this block is handled the same way as
         * one that sends 2.
         */
        public int status = 2;
    }

    /**
     * 隐私合规
     */
    public static class PrivacyBean {
        public String privacy_policy = "";
        public String user_agreement = "";
        public String children_privacy_policy = "";
        public String information_sharing = "";
        public String personal_information = "";
        /**
         * Nested one level deeper and also created eagerly, so
         * privacyBean.persInforDowBean.download_open_url reads "" by default.
         */
        public PersInforDowBean persInforDowBean = new PersInforDowBean();

        /**
         * 个人信息说明文件下载权益
         */
        public static class PersInforDowBean {
            /**
             * information_status and download_status are two independent int switches, both 0 by
             * default. The texts next to them come in open and close pairs.
             */
            public int information_status;
            public String information_icon = "";
            public int download_status;
            public String download_close_title = "";
            public String download_open_title = "";
            public String download_close_url = "";
            public String download_open_url = "";
        }
    }

    /**
     * 在线时长上报，online_report_time 单位分钟
     */
    public static class OnlineReportBean {
        /**
         * Both ints default to 0 when the block is absent, which gives an online_report_time of 0
         * minutes.
         */
        public int status;
        public int online_report_time;
    }
}
