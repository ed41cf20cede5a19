/*
 * Saves a script package version holding one script through the DAO and checks it twice. The DAO's
 * getter by id must return the version string, and a session read must return the status and the
 * single script with its name, type and code. The script is never saved on its own; it reaches the
 * database only because it was added to the version before the version was saved, so this test
 * fails if that save does not also store the version's scripts.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.ScriptPackageVersionDAO;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.scripts.invoqscript.ScriptImpl;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageVersionImpl;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ScriptPackageVersionDAOImplTest extends BackendContextTestBase {

    @Test
    public void versionIsSavedWithItsScripts() throws Exception {
        ScriptPackageVersionImpl version = new ScriptPackageVersionImpl();
        version.setVersion("1.2");
        version.setStatus(ScriptPackageVersionStatus.DEVELOPMENT);
        ScriptImpl script = new ScriptImpl();
        script.setName("initiation");
        script.setType(ScriptType.PROCESS);
        script.setCode("@initiation");
        version.addScript(script);
        ScriptPackageVersionDAO dao = bean("scriptPackageVersionDAO", ScriptPackageVersionDAO.class);
        dao.saveOrUpdate(version);
        final long id = version.getId();
        // This check goes through the DAO straight after the save, before the separate session
        // read.
        assertEquals("1.2", dao.getScriptPackageVersion(id).getVersion());

        ScriptPackageVersionImpl stored = inFreshSession(new HibernateCallback<ScriptPackageVersionImpl>() {
            public ScriptPackageVersionImpl doInHibernate(Session session) throws HibernateException {
                ScriptPackageVersionImpl found = (ScriptPackageVersionImpl) session.get(ScriptPackageVersionImpl.class, id);
                // The scripts are counted inside the callback so that the collection is loaded
                // while the session is open; the assertions after the callback read that loaded
                // collection.
                found.getScripts().size();
                return found;
            }
        });
        assertEquals(ScriptPackageVersionStatus.DEVELOPMENT, stored.getStatus());
        assertEquals(1, stored.getScripts().size());
        Script storedScript = stored.getScripts().iterator().next();
        assertEquals("initiation", storedScript.getName());
        assertEquals(ScriptType.PROCESS, storedScript.getType());
        assertEquals("@initiation", storedScript.getCode());
    }
}
