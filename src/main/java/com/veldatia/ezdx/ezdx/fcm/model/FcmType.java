package com.veldatia.ezdx.ezdx.fcm.model;

/**
 * Kinds of FCM data message, sent in the "title" key and matched by name ignoring case
 * (MyFirebaseMessagingService). The names are also used as Intent-extra keys and EventBus
 * strings, so they must stay exactly as they are.
 */
public enum FcmType {
    USER_PROFILE_UPDATE,
    FIRMWARE_UPDATE,
    PYTHON_UPDATE,
    URINE_RESULT_LOOKUP_UPDATE,
    RDT_RESULT_LOOKUP_UPDATE,
    USER_TEST_MAPPING,
    REORDER_STATUS,
    IPAN_PATIENT,
    IPAN_REPORT_REJECTED,
    APPROVED,
    REPORT_SIGNED,
    TEST_DONE
}
