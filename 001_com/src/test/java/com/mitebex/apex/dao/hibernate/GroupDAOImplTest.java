/*
 * Saves two people in a fresh session, builds a group around the first one, and saves it through
 * the GroupDAO bean. It then stores a vacation replacement that ties the group, the owner as
 * vacationer and the second person as replacement together, merges it, and reads everything back
 * in another fresh session.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.GroupDAO;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;

import java.util.Date;

import org.hibernate.Session;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * A group saved with its owner as supervisor, and a vacation replacement in it, through the context.
 */
public class GroupDAOImplTest extends BackendContextTestBase {

    @Test
    public void groupAndVacationReplacementAreSaved() throws Exception {
        GroupDAO dao = bean("groupDAO", GroupDAO.class);
        final PersonImpl owner = new PersonImpl();
        owner.setTargetName("owner");
        final PersonImpl replacement = new PersonImpl();
        replacement.setTargetName("stand-in");
        // The people are saved and flushed first, so the group and the replacement refer to stored
        // rows.
        inFreshSession(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) {
                session.save(owner);
                session.save(replacement);
                session.flush();
                return null;
            }
        });
        // The group is built around the owner, and read[1] expects that owner to come back as its
        // supervisor.
        final GroupImpl group = new GroupImpl(owner);
        group.setTargetName("Network");
        dao.saveOrUpdate(group);
        final CoverageVacationReplacement vacation = new CoverageVacationReplacement();
        vacation.setCoverage(group);
        vacation.setVacationer(owner);
        vacation.setReplacement(replacement);
        vacation.setStartDate(new Date());

        dao.saveOrUpdateCoverageVacation(vacation);
        // Merging the already saved replacement keeps its id.
        assertEquals(vacation.getId(), dao.mergeVacationReplacement(vacation).getId());

        // The names are copied out inside the session, so associations are read while it is open.
        String[] read = inFreshSession(new HibernateCallback<String[]>() {
            public String[] doInHibernate(Session session) {
                GroupImpl storedGroup = (GroupImpl) session.get(GroupImpl.class, group.getId());
                CoverageVacationReplacement storedVacation =
                        (CoverageVacationReplacement) session.get(CoverageVacationReplacement.class, vacation.getId());
                // Only the owner is expected among the supervisors, so the first one from the
                // iterator is the one checked.
                return new String[] {storedGroup.getTargetName(),
                    storedGroup.getSupervisors().iterator().next().getTargetName(),
                    storedVacation.getCoverage().getTargetName(), storedVacation.getReplacement().getTargetName()};
            }
        });
        assertEquals("Network", read[0]);
        assertEquals("owner", read[1]);
        assertEquals("Network", read[2]);
        assertEquals("stand-in", read[3]);
    }
}
