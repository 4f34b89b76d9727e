/*
 * Works out which system modules must be updated to meet the API's declared dependencies. init
 * stores the context, has DependenceResolver load the dependency XML, then asks TMS for the
 * installed version of each module the resolver knows, keeping the results in a map.
 * getFullUpdateInfos and getUpdateInfos compare required versions against that map through
 * VersionComparator and return UpdateInfo entries for modules that are older or absent. The
 * singleton's version map is shared state, so init must run before any query; otherwise every
 * module is treated as not installed.
 */
package com.landicorp.android.eptapi.dependence;

import android.content.Context;

import com.landicorp.android.eptapi.tms.TMS;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 版本依赖相关工具处理类.
 *
 */
public class VersionTools {
    private Context mContext;
    // 版本比较器
    private Comparator<String> versionComparator = new VersionComparator();

    /**
     * Module name to installed version, filled only by readSoftVersion; a module missing here
     * counts as not installed, and checkAndAddUpdateInfo then reports it with an empty system
     * version.
     */
    private Map<String, String> systemSoftVersion = new HashMap<String, String>();

    /**
     * Eagerly created single instance, so every caller shares one context and one version map.
     */
    private static VersionTools sInstance = new VersionTools();

    private VersionTools() {

    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static VersionTools getInstance() {
        return sInstance;
    }

    /**
     * 初始化加载相关数据.
     *
     * @param context 上下文
     * @throws Exception 异常
     */
    public void init(Context context) throws Exception {
        this.mContext = context;
        // Must come before readSoftVersion, because the module names queried from TMS are taken
        // from the loaded dependency data.
        DependenceResolver.INSTANCE.loadDependenceXml("eptand-api-dependence.xml");
        readSoftVersion();
    }

    /**
     * 从系统中读取相关版本文件.
     */
    public void readSoftVersion() {
        // The resolver's name set is copied into a list because getModulesVersion is called with a
        // List.
        List<String> names = new ArrayList<String>();
        Set<String> fullPath = DependenceResolver.INSTANCE.getAllModuleNames();
        for (String path : fullPath) {
            names.add(path);
        }
        TMS tms = new TMS();
        // putAll only adds or overwrites, so calling this again keeps entries for modules TMS no
        // longer returns.
        this.systemSoftVersion.putAll(tms.getModulesVersion("/EPT_System/", names));
    }

    /**
     * 获取所有的全部更新信息.
     *
     * @return 更新信息列表
     */
    public List<UpdateInfo> getFullUpdateInfos() {
        List<Dependence> needCheckDepenDences = DependenceResolver.INSTANCE.getAllDependences();
        Map<String, String> fullDependencesMap = new HashMap<String, String>();
        // Keeps, for each module, the highest version any dependence requires; for example,
        // requirements "1.2" and "1.10" compare 2 against 10 numerically, so "1.10" is kept.
        for (Dependence dependence : needCheckDepenDences) {
            Map<String, String> currentDependents = dependence.getDependents();
            Set<String> moduleSet = currentDependents.keySet();
            for (String currentModule : moduleSet) {
                String currentModuleSince = currentDependents.get(currentModule);
                if (fullDependencesMap.containsKey(currentModule)) {
                    if (versionComparator
                            .compare(fullDependencesMap.get(currentModule), currentModuleSince) < 0) {
                        fullDependencesMap.put(currentModule, currentModuleSince);
                    }
                } else {
                    fullDependencesMap.put(currentModule, currentModuleSince);
                }
            }
        }
        // Stays null when no dependence names any module, so callers get null rather than an empty
        // list in that case; an empty list means every requirement is already met.
        List<UpdateInfo> fullUpdateInfo = null;

        if (!fullDependencesMap.isEmpty()) {
            fullUpdateInfo = new ArrayList<UpdateInfo>();
            for (String module : fullDependencesMap.keySet()) {
                // An installed module yields an entry only if it is strictly older than required;
                // a module absent from the system map always yields one, with an empty system
                // version.
                if (systemSoftVersion.containsKey(module)) {
                    if (versionComparator
                            .compare(systemSoftVersion.get(module), fullDependencesMap.get(module)) < 0) {
                        UpdateInfo updateInfo = new UpdateInfo();
                        updateInfo.setUpdateModule(module);
                        updateInfo.setSystemVersion(systemSoftVersion.get(module));
                        updateInfo.setUpdateVersion(fullDependencesMap.get(module));
                        fullUpdateInfo.add(updateInfo);
                    }
                } else {
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.setUpdateModule(module);
                    updateInfo.setSystemVersion("");
                    updateInfo.setUpdateVersion(fullDependencesMap.get(module));
                    fullUpdateInfo.add(updateInfo);
                }
            }
        }

        return fullUpdateInfo;
    }

    /**
     * 获取对应类对应方法的更新信息.
     *
     * @param className   类名
     * @param methodName  方法名字
     * @param paramsParse 参数描述字符串
     * @return 更新信息列表
     */
    public List<UpdateInfo> getUpdateInfos(String className, String methodName, String paramsParse) {
        // If the class has no dependence entry, this empty list is returned.
        List<UpdateInfo> updateInfos = new ArrayList<UpdateInfo>();
        Dependence classDependence = DependenceResolver.INSTANCE.getClassDependence(className);
        if (null != classDependence) {
            Dependence methodDependence = DependenceResolver.INSTANCE
                    .getMethodDependence(className, methodName, paramsParse);
            Map<String, String> classDependents = classDependence.getDependents();
            // A method with no own requirements falls back to the class's requirements alone.
            if (null == methodDependence || methodDependence.getDependents().isEmpty()) {
                Set<String> classDependentsModuleSet = classDependents.keySet();
                for (String moduleName : classDependentsModuleSet) {
                    String dependentVerion = classDependents.get(moduleName);
                    String systemVerion = systemSoftVersion.get(moduleName);
                    checkAndAddUpdateInfo(updateInfos, moduleName, dependentVerion, systemVerion);
                }
            } else {
                Map<String, String> methodDependents = methodDependence.getDependents();
                if (classDependents.isEmpty()) {
                    Set<String> methodDependentsModuleSet = methodDependents.keySet();
                    for (String moduleName : methodDependentsModuleSet) {
                        String dependentVerion = methodDependents.get(moduleName);
                        String systemVerion = systemSoftVersion.get(moduleName);
                        checkAndAddUpdateInfo(updateInfos, moduleName, dependentVerion, systemVerion);
                    }
                } else {
                    // Both maps are non-empty, so every class module is paired with every method
                    // module; each module must still be checked exactly once, which the conditions
                    // below ensure.
                    Set<String> classDependentsModuleSet = classDependents.keySet();
                    for (String classDependentsModule : classDependentsModuleSet) {
                        Set<String> methodDependentsModuleSet = methodDependents.keySet();
                        for (String methodDependentsModule : methodDependentsModuleSet) {
                            String classDependentsVersion = classDependents.get(classDependentsModule);
                            String methodDependentsVersion = methodDependents.get(methodDependentsModule);
                            // A module named by both class and method is checked against the
                            // higher of the two versions, e.g. class "1.0" and method "1.5" gives
                            // "1.5".
                            if (classDependentsModule.equals(methodDependentsModule)) {
                                String moduleName = classDependentsModule;
                                String systemVerion = systemSoftVersion.get(moduleName);
                                int compareResult = versionComparator.compare(classDependentsVersion, methodDependentsVersion);
                                if (compareResult >= 0) {
                                    checkAndAddUpdateInfo(updateInfos, moduleName, classDependentsVersion, systemVerion);
                                } else {
                                    checkAndAddUpdateInfo(updateInfos, moduleName, methodDependentsVersion, systemVerion);
                                }
                            } else {
                                // A class-only module is added just on the first inner pass, which
                                // is when the current method module equals the set's first key, so
                                // it is not repeated once per method module.
                                if (!methodDependents.containsKey(classDependentsModule)
                                        && methodDependentsModuleSet.iterator().next().equals(methodDependentsModule)) {
                                    checkAndAddUpdateInfo(updateInfos, classDependentsModule,
                                            classDependentsVersion, systemSoftVersion.get(classDependentsModule));
                                }
                                // Likewise a method-only module is added just while the outer loop
                                // is on the first class module; for class {A, B} and method {A,
                                // C}, B and C are each checked once.
                                if (!classDependents.containsKey(methodDependentsModule)
                                        && classDependentsModuleSet.iterator().next().equals(classDependentsModule)) {
                                    checkAndAddUpdateInfo(updateInfos, methodDependentsModule,
                                            methodDependentsVersion, systemSoftVersion.get(methodDependentsModule));
                                }
                            }
                        }
                    }
                }
            }
        }

        return updateInfos;
    }

    /**
     * 检查并添加相关的更细信息.
     *
     * @param updateInfos     更新信息列表
     * @param moduleName      模块名字
     * @param requestVersion  依赖版本
     * @param currentVerions  当前版本
     */
    private void checkAndAddUpdateInfo(List<UpdateInfo> updateInfos, String moduleName,
                                       String requestVersion, String currentVerions) {
        // Skips pairs without a name or required version; a null installed version compares lower
        // than any non-null required version, so it is reported as needing an update.
        if (null != moduleName && null != requestVersion) {
            if (versionComparator.compare(requestVersion, currentVerions) > 0) {
                UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.setUpdateModule(moduleName);
                updateInfo.setSystemVersion(null == currentVerions ? "" : currentVerions);
                updateInfo.setUpdateVersion(requestVersion);
                updateInfos.add(updateInfo);
            }
        }
    }

    /**
     * 版本比较器.
     *
     */
    private class VersionComparator implements Comparator<String> {
        @Override
        public int compare(String v1, String v2) {
            // Null sorts before any non-null version, and two nulls are equal.
            if (v1 == null && v2 == null)
                return 0;
            else if (v1 == null)
                return -1;
            else if (v2 == null)
                return 1;

            // Splits on runs of characters other than letters and digits, so "1.2-beta" becomes 1,
            // 2, beta.
            String[] verA1 = v1.split("[^a-zA-Z0-9]+");
            String[] verA2 = v2.split("[^a-zA-Z0-9]+");

            // Runs through index m inclusive so the length checks decide ties on a shared prefix:
            // "1.2" against "1.2.3" reaches i = 2 with the first array used up and returns -1.
            for (int i = 0, m = Math.min(verA1.length, verA2.length); i <= m; i++) {
                if (i == verA1.length)
                    return i == verA2.length ? 0 : -1;
                else if (i == verA2.length)
                    return 1;

                int n1, n2;
                try {
                    // A segment that is not a number becomes Integer.MAX_VALUE, so it sorts after
                    // any numeric segment.
                    n1 = Integer.parseInt(verA1[i]);
                } catch (Exception e) {
                    n1 = Integer.MAX_VALUE;
                }
                try {
                    n2 = Integer.parseInt(verA2[i]);
                } catch (Exception e) {
                    n2 = Integer.MAX_VALUE;
                }
                // Numeric difference decides first, so "1.10" is newer than "1.9" because 10 - 9 >
                // 0.
                if (n1 != n2)
                    return n1 - n2;
                else {
                    // Equal numeric values still differ textually: "01" against "1" both parse to
                    // 1, but the string comparison puts "01" first; two non-numeric segments are
                    // ordered this way too.
                    int ret = verA1[i].compareTo(verA2[i]);
                    if (ret != 0)
                        return ret;
                }
            }

            return 0;
        }
    }
}
