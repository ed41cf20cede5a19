package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.TeamTemplateDAO;
import com.mitebex.apex.model.TeamTemplateImpl;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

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
        assertEquals("On call at weekends", read(id).getName());

        dao.deleteTeamTemplate(dao.getTeamTemplate(id));
        assertNull(read(id));
    }

    private static TeamTemplateImpl read(final long id) throws Exception {
        return inFreshSession(new HibernateCallback<TeamTemplateImpl>() {
            public TeamTemplateImpl doInHibernate(Session session) throws HibernateException {
                return (TeamTemplateImpl) session.get(TeamTemplateImpl.class, id);
            }
        });
    }
}
