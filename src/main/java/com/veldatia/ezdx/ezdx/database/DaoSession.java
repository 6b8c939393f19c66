/*
 * Builds one greenDAO session over a database by giving each of thirteen entity DAOs its own copy
 * of a shared DaoConfig, setting up that copy's identity scope, and constructing the DAO bound to
 * this session. Each DAO is then registered under its entity class, so the generic entity calls of
 * AbstractDaoSession reach the right DAO. The configs and DAOs are fixed for the session's life.
 * clear() empties the entity caches of all configs, and the getters hand out the same DAO
 * instances on every call.
 */
package com.veldatia.ezdx.ezdx.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session per DaoMaster.newSession() call; its configs, and thus its entity caches, are not
 * shared with any other session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each carries this session's identity scope, which clear()
     * empties.
     */
    private final DaoConfig centerInventoryDBDaoConfig;
    private final DaoConfig mmlDeviceDBDaoConfig;
    private final DaoConfig panelDBDaoConfig;
    private final DaoConfig patientDBDaoConfig;
    private final DaoConfig reorderRequestDBDaoConfig;
    private final DaoConfig symptomReportDBDaoConfig;
    private final DaoConfig symptomsDBDaoConfig;
    private final DaoConfig symptomToTestDBDaoConfig;
    private final DaoConfig testAssetsDBDaoConfig;
    private final DaoConfig testCountDBDaoConfig;
    private final DaoConfig testLogsDBDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig visitDBDaoConfig;

    /**
     * Built once in the constructor from the matching config above; the getters return these same
     * instances.
     */
    private final CenterInventoryDBDao centerInventoryDBDao;
    private final MmlDeviceDBDao mmlDeviceDBDao;
    private final PanelDBDao panelDBDao;
    private final PatientDBDao patientDBDao;
    private final ReorderRequestDBDao reorderRequestDBDao;
    private final SymptomReportDBDao symptomReportDBDao;
    private final SymptomsDBDao symptomsDBDao;
    private final SymptomToTestDBDao symptomToTestDBDao;
    private final TestAssetsDBDao testAssetsDBDao;
    private final TestCountDBDao testCountDBDao;
    private final TestLogsDBDao testLogsDBDao;
    private final UserDao userDao;
    private final VisitDBDao visitDBDao;

    /**
     * Precondition: daoConfigMap holds an entry for every one of the thirteen DAO classes below,
     * or get returns null and clone() throws NullPointerException. The type argument decides how
     * each config's identity scope is set up, and so whether entities loaded by key are cached per
     * session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map's configs are shared by every session made from the same master, so each is
        // cloned before initIdentityScope; otherwise two sessions would share one cache of
        // entities.
        centerInventoryDBDaoConfig = daoConfigMap.get(CenterInventoryDBDao.class).clone();
        centerInventoryDBDaoConfig.initIdentityScope(type);

        mmlDeviceDBDaoConfig = daoConfigMap.get(MmlDeviceDBDao.class).clone();
        mmlDeviceDBDaoConfig.initIdentityScope(type);

        panelDBDaoConfig = daoConfigMap.get(PanelDBDao.class).clone();
        panelDBDaoConfig.initIdentityScope(type);

        patientDBDaoConfig = daoConfigMap.get(PatientDBDao.class).clone();
        patientDBDaoConfig.initIdentityScope(type);

        reorderRequestDBDaoConfig = daoConfigMap.get(ReorderRequestDBDao.class).clone();
        reorderRequestDBDaoConfig.initIdentityScope(type);

        symptomReportDBDaoConfig = daoConfigMap.get(SymptomReportDBDao.class).clone();
        symptomReportDBDaoConfig.initIdentityScope(type);

        symptomsDBDaoConfig = daoConfigMap.get(SymptomsDBDao.class).clone();
        symptomsDBDaoConfig.initIdentityScope(type);

        symptomToTestDBDaoConfig = daoConfigMap.get(SymptomToTestDBDao.class).clone();
        symptomToTestDBDaoConfig.initIdentityScope(type);

        testAssetsDBDaoConfig = daoConfigMap.get(TestAssetsDBDao.class).clone();
        testAssetsDBDaoConfig.initIdentityScope(type);

        testCountDBDaoConfig = daoConfigMap.get(TestCountDBDao.class).clone();
        testCountDBDaoConfig.initIdentityScope(type);

        testLogsDBDaoConfig = daoConfigMap.get(TestLogsDBDao.class).clone();
        testLogsDBDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        visitDBDaoConfig = daoConfigMap.get(VisitDBDao.class).clone();
        visitDBDaoConfig.initIdentityScope(type);

        // Configs are complete before any DAO is built, because each DAO is handed its config with
        // the identity scope already in place.
        centerInventoryDBDao = new CenterInventoryDBDao(centerInventoryDBDaoConfig, this);
        mmlDeviceDBDao = new MmlDeviceDBDao(mmlDeviceDBDaoConfig, this);
        panelDBDao = new PanelDBDao(panelDBDaoConfig, this);
        patientDBDao = new PatientDBDao(patientDBDaoConfig, this);
        reorderRequestDBDao = new ReorderRequestDBDao(reorderRequestDBDaoConfig, this);
        symptomReportDBDao = new SymptomReportDBDao(symptomReportDBDaoConfig, this);
        symptomsDBDao = new SymptomsDBDao(symptomsDBDaoConfig, this);
        symptomToTestDBDao = new SymptomToTestDBDao(symptomToTestDBDaoConfig, this);
        testAssetsDBDao = new TestAssetsDBDao(testAssetsDBDaoConfig, this);
        testCountDBDao = new TestCountDBDao(testCountDBDaoConfig, this);
        testLogsDBDao = new TestLogsDBDao(testLogsDBDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        visitDBDao = new VisitDBDao(visitDBDaoConfig, this);

        // Maps each entity class to its DAO, so session-level insert, update, delete or load on an
        // entity object picks the DAO by the object's class. User pairs with UserDao, while the
        // other entities end in DB.
        registerDao(CenterInventoryDB.class, centerInventoryDBDao);
        registerDao(MmlDeviceDB.class, mmlDeviceDBDao);
        registerDao(PanelDB.class, panelDBDao);
        registerDao(PatientDB.class, patientDBDao);
        registerDao(ReorderRequestDB.class, reorderRequestDBDao);
        registerDao(SymptomReportDB.class, symptomReportDBDao);
        registerDao(SymptomsDB.class, symptomsDBDao);
        registerDao(SymptomToTestDB.class, symptomToTestDBDao);
        registerDao(TestAssetsDB.class, testAssetsDBDao);
        registerDao(TestCountDB.class, testCountDBDao);
        registerDao(TestLogsDB.class, testLogsDBDao);
        registerDao(User.class, userDao);
        registerDao(VisitDB.class, visitDBDao);
    }
    
    /**
     * Empties the cached entities of all thirteen configs; database rows are untouched, and later
     * loads read them again from the database.
     */
    public void clear() {
        centerInventoryDBDaoConfig.clearIdentityScope();
        mmlDeviceDBDaoConfig.clearIdentityScope();
        panelDBDaoConfig.clearIdentityScope();
        patientDBDaoConfig.clearIdentityScope();
        reorderRequestDBDaoConfig.clearIdentityScope();
        symptomReportDBDaoConfig.clearIdentityScope();
        symptomsDBDaoConfig.clearIdentityScope();
        symptomToTestDBDaoConfig.clearIdentityScope();
        testAssetsDBDaoConfig.clearIdentityScope();
        testCountDBDaoConfig.clearIdentityScope();
        testLogsDBDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        visitDBDaoConfig.clearIdentityScope();
    }

    /**
     * Same instance on every call, created in the constructor.
     */
    public CenterInventoryDBDao getCenterInventoryDBDao() {
        return centerInventoryDBDao;
    }

    public MmlDeviceDBDao getMmlDeviceDBDao() {
        return mmlDeviceDBDao;
    }

    public PanelDBDao getPanelDBDao() {
        return panelDBDao;
    }

    public PatientDBDao getPatientDBDao() {
        return patientDBDao;
    }

    public ReorderRequestDBDao getReorderRequestDBDao() {
        return reorderRequestDBDao;
    }

    public SymptomReportDBDao getSymptomReportDBDao() {
        return symptomReportDBDao;
    }

    public SymptomsDBDao getSymptomsDBDao() {
        return symptomsDBDao;
    }

    public SymptomToTestDBDao getSymptomToTestDBDao() {
        return symptomToTestDBDao;
    }

    public TestAssetsDBDao getTestAssetsDBDao() {
        return testAssetsDBDao;
    }

    public TestCountDBDao getTestCountDBDao() {
        return testCountDBDao;
    }

    public TestLogsDBDao getTestLogsDBDao() {
        return testLogsDBDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public VisitDBDao getVisitDBDao() {
        return visitDBDao;
    }

}
