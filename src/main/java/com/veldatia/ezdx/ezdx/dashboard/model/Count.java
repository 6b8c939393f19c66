/*
 * A count together with its CountType and the rows behind it. HomeModelImpl fills visitListDb for
 * Visit counts and patientlist for Patient counts and leaves the other list null, so readers
 * should choose the list by type. The no-arg constructor leaves count at 0 and every reference
 * null.
 */
package com.veldatia.ezdx.ezdx.dashboard.model;

import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.VisitDB;

import java.util.List;

public class Count {

    long count;
    CountType countType;
    List<VisitDB> visitListDb;
    List<PatientDB> patientlist;

    public Count(){

    }
    public Count(long count, CountType countType, List<VisitDB> visitListDb, List<PatientDB> patientlist) {
        this.count = count;
        this.countType = countType;
        this.visitListDb = visitListDb;
        this.patientlist = patientlist;
    }

    /**
     * The getters return the stored lists themselves, so a change made through one is seen by
     * every holder of the same event.
     */
    public List<PatientDB> getPatientlist() {
        return patientlist;
    }

    public void setPatientlist(List<PatientDB> patientlist) {
        this.patientlist = patientlist;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public CountType getCountType() {
        return countType;
    }

    public void setCountType(CountType countType) {
        this.countType = countType;
    }

    public List<VisitDB> getVisitListDb() {
        return visitListDb;
    }

    public void setVisitListDb(List<VisitDB> visitListDb) {
        this.visitListDb = visitListDb;
    }
}
