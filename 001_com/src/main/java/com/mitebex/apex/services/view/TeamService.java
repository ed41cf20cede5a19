/*
 * Teams are created with a Group as owner and can be deleted. Rotation takes no arguments.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.time.Group;
import java.util.List;

/**
 * Team management.
 */
public interface TeamService {

    /**
     * The owner Group is passed in, and the new Team is returned.
     */
    Team createTeam(Group owner);

    void deleteTeam(Team team);

    /** Moves the time-based round robin teams on to their next member. @return the ids of the teams rotated */
    List<Long> rotateTimeBasedRoundRobinTeams();
}
