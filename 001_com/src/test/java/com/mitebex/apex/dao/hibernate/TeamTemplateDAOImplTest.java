/*
 * Saves a team template, renames and merges it, then deletes it through the DAO. The rename is
 * checked on the row read back after the merge. The delete is a hard delete: readBack with the
 * same id then returns null.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.TeamTemplateDAO;
import com.mitebex.apex.model.TeamTemplateImpl;
import org.junit.Test;

public class TeamTemplateDAOImplTest extends BackendContextTestBase {

    @Test
    public void templateIsSavedMergedAndDeleted() throws Exception {
        TeamTemplateDAO dao = bean("teamTemplateDAO", TeamTemplateDAO.class);
        TeamTemplateImpl template = new TeamTemplateImpl();
        template.setName("On call");
        dao.saveOrUpdateTeamTemplate(template);
        final long id = template.getId();
        assertEquals("On call", ((TeamTemplateImpl) dao.getTeamTemplate(id)).getName());

        template.setName("On call at weekends");
        dao.mergeTeamTemplate(template);
        assertEquals("On call at weekends", readBack(TeamTemplateImpl.class, id).getName());

        // The instance deleted is the one getTeamTemplate returns.
        dao.deleteTeamTemplate(dao.getTeamTemplate(id));
        assertNull(readBack(TeamTemplateImpl.class, id));
    }
}
