package com.jalrevio.erp.engineer.fragment.team_management

import com.jalrevio.erp.engineer.entity.WorkerInProject

// Supplies a new, empty worker list on each call
val workerListFactory: () -> List<WorkerInProject> = { ArrayList() }
