/*
 * Saves a dynamic team holding one stored person through the context's dynamic team DAO. It then
 * checks the membership in a separate session and the name through the DAO's getter.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.DynamicTeamDAO;
import com.mitebex.apex.model.DynamicTeamImpl;
import com.mitebex.apex.model.PersonImpl;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * A dynamic team saved with a member, then got by id, through the context.
 */
public class DynamicTeamDAOImplTest extends BackendContextTestBase {

    @Test
    public void teamIsSavedWithItsMember() throws Exception {
        DynamicTeamDAO dao = bean("dynamicTeamDAO", DynamicTeamDAO.class);
        final PersonImpl member = new PersonImpl();
        member.setTargetName("member");
        // The member is saved and flushed in its own session first, so the team refers to a stored
        // person.
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                session.save(member);
                session.flush();
                return null;
            }
        });
        final DynamicTeamImpl team = new DynamicTeamImpl();
        team.setTargetName("On call");
        team.getMembers().add(member);

        dao.saveOrUpdateDynamicTeam(team);

        // The member's name is read inside the session because the member collection can be
        // reached only while the session is open; only the name string leaves it.
        String memberName = inFreshSession(new HibernateCallback<String>() {
            public String doInHibernate(Session session) {
                DynamicTeamImpl stored = (DynamicTeamImpl) session.get(DynamicTeamImpl.class, team.getId());
                return stored.getMembers().iterator().next().getTargetName();
            }
        });
        assertEquals("member", memberName);
        // getDisplayName is expected to give the target name set above.
        assertEquals("On call", dao.getDynamicTeam(team.getId()).getDisplayName());
    }
}
