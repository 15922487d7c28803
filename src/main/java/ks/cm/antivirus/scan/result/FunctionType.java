package ks.cm.antivirus.scan.result;

/**
 * Functions the more-functions list can show. The trailing numbers are ordinals and shift if
 * entries are reordered.
 */
enum FunctionType {
    ANTI_THEFT, // 0 反盗窃
    APPLOCK, // 1 安全锁
    CALL_BLOCK, // 2 拦骚扰
    CLEAN_JUNKS, // 3 垃圾清理
    MEM_BOOST, // 4 内存加速
    FIND_FAMILY, // 5 找回家人
}
