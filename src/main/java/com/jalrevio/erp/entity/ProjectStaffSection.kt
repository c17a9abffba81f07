/*
 * Wraps ProjectStaff so that a sectioned list can show it as either a header row or an item row.
 */
package com.jalrevio.erp.entity

import com.chad.library.adapter.base.entity.SectionEntity

class ProjectStaffSection : SectionEntity<ProjectStaff> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)
    constructor(projectStaff: ProjectStaff) : super(projectStaff)
}
