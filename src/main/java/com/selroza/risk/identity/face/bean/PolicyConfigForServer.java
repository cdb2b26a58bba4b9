/*
 * Every field in the types below is public and mutable, and none of the types has methods, so any
 * code holding a reference can change a value.
 */
package com.selroza.risk.identity.face.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 调用策略取解析时
 * 以下变量 如果 服务器端值为空 有默认值
 * FaceSdk_config 里的
 * face_action_timeout_1004  默认值为   10
 * face_action_timeout_1005  默认值为   10
 * face_action_timeout_1002  默认值为   10
 * face_action_timeout_1003  默认值为   10
 * face_action_timeout_1000  默认值为   10
 */

public class PolicyConfigForServer implements Serializable{
    /**
     * Each section field stays null until something assigns it, and nothing in this class fills
     * them, so readers must null-check a section before reaching into its config.
     */
    public String allInOneVersion;
    public Extra extra;
    public FaceDazzleSdk faceDazzleSdk;
    public FaceSdk faceSdk;
    public IdcardOcrSdk idcardOcrSdk;
    public VerificationSdk verificationSdk;
    public FaceSdkDowngraded faceSdkDowngraded;
    public IdcardOcrSdkDowngraded idcardOcrSdkDowngraded;
    public String promptMsg;

    /**
     * Extra and every other nested class here is an inner, non-static class, so each instance
     * holds a hidden reference to an enclosing instance. It is created as outer.new Extra(), and
     * serializing it also serializes that enclosing object.
     */
    public class Extra implements Serializable{
        public String userId;
    }

    public class FaceDazzleSdk implements Serializable{
        public FaceDazzleSdk_config config;
        public String version;

        public class FaceDazzleSdk_config implements Serializable{
            /**
             * Each rule in this list carries its own list of colour strings, so the colours form a
             * list of lists.
             */
            public List<FaceDazzleSdk_config_dazzle_rules> face_dazzle_rules;
            public String facedazzle_rule_optional;
            public String facedazzle_time;
            public String facedazzle_times;

            /**
             * This class is nested one level deeper than its siblings, so creating one needs a
             * FaceDazzleSdk_config instance, as in config.new FaceDazzleSdk_config_dazzle_rules().
             */
            public class FaceDazzleSdk_config_dazzle_rules implements Serializable{
                public List<String> face_dazzle_colours;
            }
        }
    }

    public class FaceSdk implements Serializable{
        public FaceSdk_config config;
        public String version;

        public class FaceSdk_config implements Serializable{
            /**
             * Face_action_rules is declared directly in the outer class rather than inside
             * FaceSdk, and each element holds its own list of action strings. The downgraded face
             * config has no action-rule list at all.
             */
            public List<Face_action_rules> face_action_rules;
            public String face_angleDown;
            public String face_angleLeft;
            public String face_angleRight;
            public String face_angleUp;
            public String face_continueStaticTimes;
            public String face_faceImgScale;
            public String face_faceSnapshotTimes;
            public String face_flagOccDetect;
            public String face_frameOutOverlap;
            public String face_livnessBoundScale;
            public String face_occNotifyTimes;
            public String face_overlapArea1;
            public String face_overlapArea2;
            public String face_rollLeft;
            public String face_rollRight;
            public String face_slffMode;
            public String face_thBrightness;
            public String face_thCameraMove;
            public String face_thNod;
            public String face_thOccEye_3_4;
            public String face_thOccMouth_3_4;
            public String face_thShake;

            /**
             * These initializers run only when the object is constructed. Any later assignment,
             * including null or an empty string, replaces the "10", and the value is text that
             * must be parsed before it is used as a number.
             */
            public String face_action_timeout_1004 ="10";
            public String face_action_timeout_1005 ="10";
            public String face_action_timeout_1002 ="10";
            public String face_action_timeout_1003 ="10";
            public String face_action_timeout_1000 ="10";
        }
    }

    public class Face_action_rules implements Serializable {
        public List<String> face_actions;
    }

    public class IdcardOcrSdk implements Serializable{
        public IdcardOcrSdk_config config;
        public String version;

        public class IdcardOcrSdk_config implements Serializable{
            /**
             * None of these seven thresholds has an initializer, so each is null until set.
             */
            public String idcard_frameNum;
            public String idcard_thBlur;
            public String idcard_thDistance;
            public String idcard_thIncomplete;
            public String idcard_thOcc;
            public String idcard_thPlaneAngle;
            public String idcard_thSpaceAngle;
        }
    }
    public class VerificationSdk implements Serializable{
        public VerificationSdk_config config;
        public String version;

        public class VerificationSdk_config implements Serializable{
            /**
             * Apart from the two report flags, every setting here is a string with no default
             * value.
             */
            public String expand_face_detect_range;
            public String facedazzle_flag;
            public String faqFlag;
            public String faqText;
            public String faqUrl;
            public String imageCrcFlag;
            public String jump_colour;
            public String jump_other_verification_flag;
            public String jump_text;
            public String lock_camera_preview_height;
            public String lock_camera_preview_width;
            public String lock_preview_rule_count;
            public String need_lock_camera_preview_size;
            public String new_guide_link;

            public String nosense_timeout;

            public String openmp_flag;
            public String perform_get_support_preview_size;
            public String resolutionImageFlag;
            public String scene_config;
            public String sdk_face_detection_degradation_time;
            public String sdk_face_detection_timeout;
            public String sdk_face_identify_strategy;
            public String sdk_idcard_detection_confirm_editor;
            public String sdk_idcard_detection_degradation_time;
            public String sdk_idcard_detection_timeout;
            /**
             * Unlike its neighbours this is a primitive boolean, so it can never be null and reads
             * false unless it is set.
             */
            public boolean sdk_idcard_report_enable;
            public String sdk_idcard_report_thumbnail_interval;
            public String sdk_idcard_strategy;
            /**
             * Like the other report flag, this is false by default and never null.
             */
            public boolean sdk_verification_report_enable;
            public String sdk_verification_report_thumbnail_interval;
            public String sdk_verification_retry_count;
            public String sdk_verification_strategy;
            public String authentication_mode;
        }
    }

    public class FaceSdkDowngraded implements Serializable {
        /**
         * This FaceSdk_config is a separate class from FaceSdk.FaceSdk_config despite the same
         * simple name, so an instance of one cannot be assigned to a field of the other. It
         * repeats the face thresholds and timeout defaults but has no face_action_rules.
         */
        public FaceSdk_config config;
        public String version;

        public class FaceSdk_config implements Serializable {
            public String face_angleDown;
            public String face_angleLeft;
            public String face_angleRight;
            public String face_angleUp;
            public String face_continueStaticTimes;
            public String face_faceImgScale;
            public String face_faceSnapshotTimes;
            public String face_flagOccDetect;
            public String face_frameOutOverlap;
            public String face_livnessBoundScale;
            public String face_occNotifyTimes;
            public String face_overlapArea1;
            public String face_overlapArea2;
            public String face_rollLeft;
            public String face_rollRight;
            public String face_slffMode;
            public String face_thBrightness;
            public String face_thCameraMove;
            public String face_thNod;
            public String face_thOccEye_3_4;
            public String face_thOccMouth_3_4;
            public String face_thShake;

            /**
             * These are the same construction-time defaults as in the primary face config, but
             * they are separate fields, so changing one set leaves the other unchanged.
             */
            public String face_action_timeout_1004 ="10";
            public String face_action_timeout_1005 ="10";
            public String face_action_timeout_1002 ="10";
            public String face_action_timeout_1003 ="10";
            public String face_action_timeout_1000 ="10";

        }
    }

    public class IdcardOcrSdkDowngraded implements Serializable {
        /**
         * This is likewise a distinct IdcardOcrSdk_config with the same seven fields as the one
         * inside IdcardOcrSdk, and the two types are not interchangeable.
         */
        public IdcardOcrSdk_config config;
        public String version;

        public class IdcardOcrSdk_config implements Serializable {
            public String idcard_frameNum;
            public String idcard_thBlur;
            public String idcard_thDistance;
            public String idcard_thIncomplete;
            public String idcard_thOcc;
            public String idcard_thPlaneAngle;
            public String idcard_thSpaceAngle;
        }
    }
}
