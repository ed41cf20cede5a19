/*
 * Tests the team DAO in three ways. It saves, merges and soft-deletes a team. It moves a
 * time-based round-robin team's rotation on by one interval. It reorders the recipients of an
 * event-based round-robin team and stores where the rotation got to. Every check reads the team
 * row back by id after the DAO call.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.BackendContextTestBase;
import com.mitebex.apex.dao.TeamDAO;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.TeamImpl;
import com.mitebex.apex.model.TeamType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Test;

public class TeamDAOImplTest extends BackendContextTestBase {

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60L * 60L * 1000L;

    /**
     * JUnit 4 creates a new instance for each test method, so this lookup runs once per test.
     */
    private final TeamDAO dao = bean("teamDAO", TeamDAO.class);

    @Test
    public void teamIsSavedMergedAndSoftDeleted() throws Exception {
        TeamImpl team = new TeamImpl();
        team.setTargetName("Night crew");
        dao.saveOrUpdateTeam(team);
        assertEquals("Night crew", dao.getTeam(team.getId()).getTargetName());

        team.setSubTargetName("East");
        dao.mergeTeam(team);
        dao.deleteTeam(dao.getTeam(team.getId()));

        TeamImpl stored = readBack(TeamImpl.class, team.getId());
        // The display name joins the target and sub-target names with a slash.
        assertEquals("Night crew/East", stored.getDisplayName());
        assertTrue(stored.getIsDeleted());
    }

    @Test
    public void rotatedTeamMovesItsNextRotationOnByTheInterval() throws Exception {
        TeamImpl team = new TeamImpl();
        team.setTargetName("Rotating crew");
        team.setType(TeamType.TIME_BASED_ROUND_ROBIN);
        team.setRotationIntervalUnits("HOURS");
        team.setRotationIntervalValue(2);
        team.setRotationStart(new Date(1700000000000L));
        team.setNextRotation(new Date(1700000000000L + 2 * HOUR));
        dao.saveOrUpdateTeam(team);

        // With a two-hour interval, rotating sets lastRotated to the old next rotation,
        // 1700000000000 + 7,200,000 = 1700007200000, and moves the next rotation two hours further
        // on, to 1700014400000.
        dao.rotateTeam(team);

        TeamImpl stored = readBack(TeamImpl.class, team.getId());
        assertEquals(1700000000000L + 2 * HOUR, stored.getLastRotated().getTime());
        assertEquals(1700000000000L + 4 * HOUR, stored.getNextRotation().getTime());
        assertEquals(TeamType.TIME_BASED_ROUND_ROBIN, stored.getType());
    }

    @Test
    public void eventBasedRotationStoresTheLastContactedIndex() throws Exception {
        TeamImpl team = new TeamImpl();
        team.setTargetName("Round robin crew");
        team.setLastContactedIndex(0);
        dao.saveOrUpdateTeam(team);
        PersonImpl first = new PersonImpl();
        PersonImpl second = new PersonImpl();
        PersonImpl third = new PersonImpl();
        List<GroupableRecipient> recipients = new ArrayList<GroupableRecipient>(Arrays.asList(first, second, third));

        // Starting from last contacted index 0, the rotation reorders the list so that second
        // comes first, and stores 1 as the new index.
        dao.rotateEventBasedRoundRobinTeams(team, recipients);

        assertSame(second, recipients.get(0));
        assertEquals(1, readBack(TeamImpl.class, team.getId()).getLastContactedIndex());
    }
}
